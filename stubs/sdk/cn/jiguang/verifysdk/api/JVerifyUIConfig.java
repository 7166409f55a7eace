// Stand-in for Jiguang JVerification: not the vendor's code; the auth page's look. The builder
// keeps the values and the custom views with their callbacks, which the stand-in's page shows.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    /** Setting name (the setter without "set") -> value; several values come as a List. */
    public final Map<String, Object> values;
    public final List<CustomView> customViews;

    JVerifyUIConfig(Builder builder) {
        values = new LinkedHashMap<>(builder.values);
        customViews = new ArrayList<>(builder.customViews);
    }

    public static class CustomView {
        public final View view;
        public final JVerifyUIClickCallback callback;

        CustomView(View view, JVerifyUIClickCallback callback) {
            this.view = view;
            this.callback = callback;
        }
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        private Builder put(String name, Object... value) {
            values.put(name, value.length == 1 ? value[0] : Arrays.asList(value));
            return this;
        }

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return put("DialogTheme", width, height, offsetX, offsetY, isBottom);
        }

        public Builder setNeedStartAnim(boolean need) {
            return put("NeedStartAnim", need);
        }

        public Builder setNeedCloseAnim(boolean need) {
            return put("NeedCloseAnim", need);
        }

        public Builder setLogoWidth(int width) {
            return put("LogoWidth", width);
        }

        public Builder setLogoHeight(int height) {
            return put("LogoHeight", height);
        }

        public Builder setLogoOffsetX(int offset) {
            return put("LogoOffsetX", offset);
        }

        public Builder setLogoOffsetY(int offset) {
            return put("LogoOffsetY", offset);
        }

        public Builder setLogoImgPath(String path) {
            return put("LogoImgPath", path);
        }

        public Builder setLogoHidden(boolean hidden) {
            return put("LogoHidden", hidden);
        }

        public Builder setNumFieldOffsetY(int offset) {
            return put("NumFieldOffsetY", offset);
        }

        public Builder setNumberColor(int color) {
            return put("NumberColor", color);
        }

        public Builder setNumberSize(int size) {
            return put("NumberSize", size);
        }

        public Builder setNumberTextBold(boolean bold) {
            return put("NumberTextBold", bold);
        }

        public Builder setSloganOffsetY(int offset) {
            return put("SloganOffsetY", offset);
        }

        public Builder setSloganTextColor(int color) {
            return put("SloganTextColor", color);
        }

        public Builder setLogBtnOffsetY(int offset) {
            return put("LogBtnOffsetY", offset);
        }

        public Builder setLogBtnImgPath(String path) {
            return put("LogBtnImgPath", path);
        }

        public Builder setLogBtnText(String text) {
            return put("LogBtnText", text);
        }

        public Builder setLogBtnTextBold(boolean bold) {
            return put("LogBtnTextBold", bold);
        }

        public Builder setLogBtnHeight(int height) {
            return put("LogBtnHeight", height);
        }

        public Builder setLogBtnWidth(int width) {
            return put("LogBtnWidth", width);
        }

        public Builder setLogBtnTextSize(int size) {
            return put("LogBtnTextSize", size);
        }

        public Builder setPrivacyState(boolean checked) {
            return put("PrivacyState", checked);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return put("AppPrivacyColor", baseColor, linkColor);
        }

        public Builder setPrivacyText(String before, String after) {
            return put("PrivacyText", before, after);
        }

        public Builder setPrivacyTopOffsetY(int offset) {
            return put("PrivacyTopOffsetY", offset);
        }

        public Builder setPrivacyTextSize(int size) {
            return put("PrivacyTextSize", size);
        }

        public Builder setPrivacyWithBookTitleMark(boolean mark) {
            return put("PrivacyWithBookTitleMark", mark);
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            return put("PrivacyCheckboxHidden", hidden);
        }

        public Builder setPrivacyCheckboxSize(int size) {
            return put("PrivacyCheckboxSize", size);
        }

        public Builder setPrivacyCheckboxInCenter(boolean inCenter) {
            return put("PrivacyCheckboxInCenter", inCenter);
        }

        public Builder setUncheckedImgPath(String path) {
            return put("UncheckedImgPath", path);
        }

        public Builder setCheckedImgPath(String path) {
            return put("CheckedImgPath", path);
        }

        public Builder setPrivacyOffsetX(int offset) {
            return put("PrivacyOffsetX", offset);
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            return put("HintToast", enable, toast);
        }

        public Builder setPrivacyNavColor(int color) {
            return put("PrivacyNavColor", color);
        }

        public Builder setPrivacyStatusBarHidden(boolean hidden) {
            return put("PrivacyStatusBarHidden", hidden);
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> list) {
            values.put("PrivacyNameAndUrlBeanList", list);
            return this;
        }

        /**
         * finishFlag is ignored here, while JVerification uses it to say whether a click on this
         * view closes the auth page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(new CustomView(view, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
