package com.google.android.ads.nativetemplates;

/** Stand-in for the native ad templates' style (an ad service): carries nothing. */
public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
