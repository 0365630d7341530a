/*
 * Shows a campaign image in a modal dialog using one of two container layouts, chosen by the vmode
 * argument, and reports when it is shown and clicked. In portrait, onViewCreated scales the bitmap
 * to the display width, capped at 1080. In any other orientation it posts fitImageToScreen onto
 * the visible container, which scales the image to the screen height left over after that
 * container's measured height. Clicks on the today-close views, the close views or the image
 * notify campaignListener with the arguments as JSON, and every click dismisses the dialog. The
 * dialog's show listener is a ModalShowListener built with this fragment.
 */
package com.belnovex.android;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.belnovex.android.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

public class FPModalStylePopup extends DialogFragment implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set through setImage before the dialog shows. onViewCreated and fitImageToScreen replace it
     * with scaled copies.
     */
    public Bitmap image;
    public OnCampaignClickListener campaignListener;

    /**
     * Two alternative containers. Only the one chosen by vmode is made visible, but both get their
     * width set to the image width.
     */
    public View rlContainer, llContainer;

    /**
     * Assigned in onViewCreated. fitImageToScreen reads this field and both containers, so it may
     * only run after the view exists.
     */
    public ImageView imageView;

    public final String tag = getClass().getSimpleName();

    /**
     * 화면 높이에서 padding 을 뺀 높이에 맞춰 이미지와 컨테이너 크기를 조정
     * @param padding               : 화면 높이에서 뺄 값
     */
    public final void fitImageToScreen(int padding) {
        // 🔹 현재 화면 높이 계산
        int screenHeight;
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        // On API 30 and later, the height is the window bounds minus the top and bottom system bar
        // insets. Older releases use the display metrics height.
        WindowManager windowManager = getActivity().getWindowManager();
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                screenHeight = windowMetrics.getBounds().height() - insets.top - insets.bottom;
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                screenHeight = displayMetrics.heightPixels;
            }
        } else {
            // Without a WindowManager, the available height starts at zero.
            screenHeight = 0;
        }

        // 🔹 여백을 제외한 높이 계산
        screenHeight -= padding;

        // 🔹 이미지 , 컨테이너 크기 조정 (비율 유지)
        if(screenHeight != image.getHeight()) {
            // Example: a height of 1800 minus 300 of padding leaves 1500. A 1000x2000 bitmap then
            // gets a ratio of 0.75 and becomes 750x1500.
            float ratio = (float) screenHeight / (float) image.getHeight();
            image = Bitmap.createScaledBitmap(
                    image,
                    (int) (image.getWidth() * ratio),
                    (int) (image.getHeight() * ratio),
                    true);
        }

        // The width applies the scaled bitmap's aspect ratio to the target height; in the example,
        // 750 * 1500 / 1500 = 750. The height is the bitmap's own height, which can differ from
        // screenHeight because of the truncation above.
        imageView.getLayoutParams().width = image.getWidth() * screenHeight / image.getHeight();
        imageView.getLayoutParams().height = image.getHeight();

        // Both containers are narrowed to the image width, whether or not they are visible.
        rlContainer.getLayoutParams().width = image.getWidth();
        llContainer.getLayoutParams().width = image.getWidth();

        imageView.setImageBitmap(image);
    }

    @Override
    public void onClick(View v) {
        // Built once, before the branches, so each callback receives the same JSON of the
        // arguments.
        JSONObject jObj = FPUtility.getInstance().bundleToJson(getArguments());

        int vId = v.getId();

        // The text and button variants of today-close share one branch, as do the image and button
        // variants of close.
        if (vId == R.id.txtv_today_close || vId == R.id.btn_today_close) {
            FPUtility.getInstance().setNotToday(this.getArguments().getString("m_idx"));

            if (campaignListener != null) {
                campaignListener.onNotToday(jObj);
            }
        } else if (vId == R.id.imgv_close || vId == R.id.btn_close) {

            if (campaignListener != null) {
                campaignListener.onClose(jObj);
            }

        } else if (vId == R.id.imgv_image) {
            // An image click also records m_idx with setNotToday and reports the click with c_idx
            // and m_idx. Both the success and the failure results are only logged.
            FPUtility.getInstance().setNotToday(this.getArguments().getString("m_idx"));

            if (this.getArguments() != null) {

                FPUtility.getInstance().setNotToday(this.getArguments().getString("m_idx"));

                BelnoVexManager.getInstance(getContext()).reportCampaignClick(this.getArguments().getString("c_idx")
                        , this.getArguments().getString("m_idx"), new NetworkRequestListener() {
                            @Override
                            public void onSuccess(String result) {

                                FPLogger.v(tag, result);
                            }

                            @Override
                            public void onFailure(String result) {
                                FPLogger.v(tag, result);
                            }
                        });
            }
            // The listener is told right away, without waiting for the click report.
            if (campaignListener != null) {
                campaignListener.onClick(jObj);
            }
        }

        // Every click ends by dismissing the dialog, including one whose id matches no branch.
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View txtvNToday = view.findViewById(R.id.txtv_today_close);
        View imgvClose = view.findViewById(R.id.imgv_close);
        View btnNToday = view.findViewById(R.id.btn_today_close);
        View btnClose = view.findViewById(R.id.btn_close);
        rlContainer = view.findViewById(R.id.rl_container);
        llContainer = view.findViewById(R.id.ll_container);
        imageView = view.findViewById(R.id.imgv_image);

        txtvNToday.setOnClickListener(this);
        imgvClose.setOnClickListener(this);
        btnNToday.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // Outline Provider
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int dimen = (int) getContext().getResources().getDimension(R.dimen.fp_24dp);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + dimen, dimen);
            }
        });
        imageView.setClipToOutline(true);

        if (this.getArguments() != null) {

            // A vmode of "ba", in any case, selects rlContainer. Any other value, including a
            // missing one, selects llContainer.
            String mode = this.getArguments().getString("vmode");
            View v;

            if ("ba".equalsIgnoreCase(mode)) {
                v = rlContainer;
            } else {
                v = llContainer;
            }
            v.setVisibility(View.VISIBLE);

            // Checked after the container is made visible, so a missing bitmap still dismisses the
            // dialog before any view report is sent.
            if (image == null) {
                dismiss();
                return;
            }

            int orientation = this.getResources().getConfiguration().orientation;

            // Portrait fits the image to the width. Every other orientation fits it to the height.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int wd = FPUtility.getInstance().getDisplayWidth(getActivity());
                // The width is capped at 1080 as in the center popup, but no margin is subtracted
                // here. Example: 1440 becomes 1080.
                if (wd > 1080) {
                    FPLogger.e(tag,"Device Width 최대치를 초과하여 강제 1080로 변경 : "+1080);
                    wd = 1080;
                }

                // Scales by wd / width. Example: a 720x1080 bitmap at wd 1080 gets a ratio of 1.5
                // and becomes 1080x1620.
                if(wd != image.getWidth()){
                    float ratio = (float)wd / (float)image.getWidth();
                    image = Bitmap.createScaledBitmap(
                            image,
                            (int) (image.getWidth() * ratio),
                            (int) (image.getHeight() * ratio),
                            true);
                }

                // Height comes from the scaled aspect ratio at wd. In the example, 1620 * 1080 /
                // 1080 = 1620.
                int hi = image.getHeight() * wd / image.getWidth();

                imageView.getLayoutParams().width = image.getWidth();
                imageView.getLayoutParams().height = hi;

                rlContainer.getLayoutParams().width = image.getWidth();
                llContainer.getLayoutParams().width = image.getWidth();

                imageView.setImageBitmap(image);

            } else {

                if ("ba".equalsIgnoreCase(mode)) {
                    // Posted so that it runs after layout, once the container's getHeight() has
                    // been measured. That height becomes the padding subtracted from the screen
                    // height.
                    rlContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            fitImageToScreen(rlContainer.getHeight());
                        }
                    });
                } else {
                    llContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            fitImageToScreen(llContainer.getHeight());
                        }
                    });
                }
            }

            // The view is reported in every orientation. In the non-portrait branch, the report is
            // sent before the posted resize has run.
            if (this.getArguments() != null) {
                BelnoVexManager.getInstance(getContext()).reportCampaignView(this.getArguments().getString("c_idx")
                        , this.getArguments().getString("m_idx"), new NetworkRequestListener() {
                            @Override
                            public void onSuccess(String result) {
                                FPLogger.v(tag, result);
                            }

                            @Override
                            public void onFailure(String result) {
                                FPLogger.v(tag, result);
                            }
                        });
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Registers a ModalShowListener, built with this fragment, to run when the dialog is
        // shown.
        dialog.setOnShowListener(new ModalShowListener(this));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fp_modal_style_layout, container, false);
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setCampaignListener(OnCampaignClickListener listener) {
        this.campaignListener = listener;
    }

}
