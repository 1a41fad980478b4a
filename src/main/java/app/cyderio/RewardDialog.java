/*
 * Bottom sheet that offers two ways to earn credit. It inflates dialog_reward and wires its two
 * buttons to static entry points on Main_Menu_A: one starts a rewarded video and the other shows a
 * survey. The sheet keeps no state of its own.
 */
package app.cyderio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evtera.sifresiztakipci.All_Activities.Main_Menu_A;
import com.evtera.sifresiztakipci.R;

// Kredi kazanma yolunu sectirir: odullu video ya da anket.
public class RewardDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancesState) {
        View rootView = inflater.inflate(R.layout.dialog_reward, container, false);
        rootView.findViewById(R.id.watch_video).setOnClickListener((v) -> Main_Menu_A.startRewardedVideo());
        rootView.findViewById(R.id.take_survey).setOnClickListener((v) -> Main_Menu_A.showSurvey());
        return rootView;
    }
}
