package com.pollfish.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pollfish survey service: after initWith a survey is received; show() opens the panel, which then
 * completes the survey with a fixed reward and closes, unless hide() closed it first.
 */
public class PollFish {

    public static final int REWARD = 20;

    private static Params params;
    private static boolean present;
    private static boolean panelOpen;

    public interface CompletedListener {
        void onPollfishSurveyCompleted(SurveyInfo surveyInfo);
    }

    public interface ReceivedListener {
        void onPollfishSurveyReceived(SurveyInfo surveyInfo);
    }

    public interface ClosedListener {
        void onPollfishClosed();
    }

    public interface NotAvailableListener {
        void onPollfishSurveyNotAvailable();
    }

    public static class SurveyInfo {
        public int getRewardValue() {
            return REWARD;
        }
    }

    public static class Params {
        private CompletedListener completed;
        private ReceivedListener received;
        private ClosedListener closed;
    }

    public static class ParamsBuilder {
        private final Params params = new Params();

        /**
         * The key, releaseMode, rewardMode and the not-available listener are ignored here, while
         * the real SDK uses them when fetching surveys.
         */
        public ParamsBuilder(String apiKey) {
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            return this;
        }

        public ParamsBuilder rewardMode(boolean rewardMode) {
            return this;
        }

        public ParamsBuilder pollfishCompletedSurveyListener(CompletedListener listener) {
            params.completed = listener;
            return this;
        }

        public ParamsBuilder pollfishReceivedSurveyListener(ReceivedListener listener) {
            params.received = listener;
            return this;
        }

        public ParamsBuilder pollfishClosedListener(ClosedListener listener) {
            params.closed = listener;
            return this;
        }

        public ParamsBuilder pollfishSurveyNotAvailableListener(NotAvailableListener listener) {
            return this;
        }

        public Params build() {
            return params;
        }
    }

    public static void initWith(Activity activity, Params params) {
        PollFish.params = params;
        present = true;
        // Unlike the real SDK, a survey always arrives here, so the not-available callback can
        // never fire.
        post(() -> params.received.onPollfishSurveyReceived(new SurveyInfo()));
    }

    public static void show() {
        if (!present) {
            return;
        }
        panelOpen = true;
        // The survey completes itself with reward 20 on the next main-thread turn, with no one
        // answering it as in the real panel.
        post(() -> {
            if (panelOpen) {
                panelOpen = false;
                present = false;
                params.completed.onPollfishSurveyCompleted(new SurveyInfo());
                params.closed.onPollfishClosed();
            }
        });
    }

    public static void hide() {
        panelOpen = false;
    }

    public static boolean isPollfishPresent() {
        return present;
    }

    public static boolean isPollfishPanelOpen() {
        return panelOpen;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
