/*
 * Shows a campaign image in a title-less dialog with a transparent background, sizes it to the
 * display width, and reports when it is shown and clicked. The caller sets image, and optionally
 * campaignListener, before the dialog shows; the arguments carry c_idx and m_idx. onViewCreated
 * scales the bitmap and its container and reports a view through BelnoVexManager. onResume then
 * sizes the window to the display width and full height. onClick handles the today-close button,
 * the close button and the image, passes the arguments as JSON to the listener, and always
 * dismisses.
 */
package com.belnovex.android;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.belnovex.android.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

public class FPCenterPopup extends DialogFragment implements View.OnClickListener {
	/**
	 * Must be set before the view is created, or the dialog dismisses itself. onViewCreated
	 * replaces it with a scaled copy.
	 */
	public Bitmap image;
	public OnCampaignClickListener campaignListener;
	public final String tag = getClass().getSimpleName();

	public FPCenterPopup() {
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	@Override
	public void onClick(View v) {

		// Built once, before the branches, so each listener callback receives the same JSON view
		// of the arguments.
		JSONObject jObj = FPUtility.getInstance().bundleToJson(getArguments());

		int id = v.getId();
		if (v.getId() == R.id.btn_today_close)
        {
			// Records m_idx through setNotToday before the listener is told.
			FPUtility.getInstance().setNotToday(this.getArguments().getString("m_idx"));

			if(campaignListener != null) {
				campaignListener.onNotToday(jObj);
			}
		}
	   else if(v.getId() == R.id.btn_close) {

			if(campaignListener != null)
			{
				campaignListener.onClose(jObj);
			}

		}
		else if (id == R.id.imgv_image) {
			// An image click also records m_idx with setNotToday and reports the click with c_idx
			// and m_idx. Both the success and the failure results are only logged.
			FPUtility.getInstance().setNotToday(this.getArguments().getString("m_idx"));

			if(this.getArguments() != null) {

				FPUtility.getInstance().setNotToday(this.getArguments().getString("m_idx"));

				BelnoVexManager.getInstance(getContext()).reportCampaignClick(this.getArguments().getString("c_idx")
						, this.getArguments().getString("m_idx"), new NetworkRequestListener() {

							@Override
							public void onSuccess(String result) {

								FPLogger.v(tag,result);
							}

							@Override
							public void onFailure(String result) {
								FPLogger.v(tag,result);
							}
						});
			}
			// The listener hears of the click right away, without waiting for the click report to
			// finish.
			if(campaignListener != null)
			{
				campaignListener.onClick(jObj);
			}
		}

		// Every click path, including an id that matches no branch, ends by closing the dialog.
		dismiss();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		View btnNtoday = view.findViewById(R.id.btn_today_close);
		View btnClose = view.findViewById(R.id.btn_close);
		View container = view.findViewById(R.id.container);
		ImageView imgvImage = view.findViewById(R.id.imgv_image);
		
		btnNtoday.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		imgvImage.setOnClickListener(this);

		// Without arguments no sizing, bitmap assignment or view report happens.
		if(this.getArguments() != null) {

			int margin = 0;
			int displayWidth = FPUtility.getInstance().getDisplayWidth(getActivity());

			ViewGroup.MarginLayoutParams frameParam = (FrameLayout.LayoutParams) container.getLayoutParams();
			if(frameParam != null) {
				// The container's left and right margins are subtracted from the display width to
				// get the image width.
				margin = frameParam.leftMargin + frameParam.rightMargin;
				FPLogger.e(tag, "margin : "+margin);
			}

			// 최대 너비를 넘으면 여백 없이 1080으로 고정
			if(displayWidth > 1080) {
				FPLogger.e(tag, "Device Width 최대 값을 초과하여 강제 1080로 변경 : "+1080);
				// Example: a 1440 display with 40 of margins gives an image width of 1080, not
				// 1400. A 1000 display with the same margins gives 960.
				displayWidth = 1080;
				margin = 0;
			}
			int imageWidth =  displayWidth - margin;

			FPLogger.e(tag, "이미지 여백 값 제외 : "+imageWidth);

			// A missing bitmap closes the dialog before any view report is sent.
			if(image == null) {
				dismiss();
				return;
			}

			// Scales by imageWidth / width and keeps the aspect ratio. Example: a 720x960 bitmap
			// with imageWidth 960 gets a ratio of about 1.333 and becomes 960x1280. The int casts
			// truncate, so the result can be a pixel short.
			if(imageWidth != image.getWidth()){
				float ratio = (float)imageWidth / (float)image.getWidth();
				image = Bitmap.createScaledBitmap(
						image,
						(int) (image.getWidth() * ratio),
						(int) (image.getHeight() * ratio),
						true);
			}

			container.getLayoutParams().width = imageWidth;

			// Height comes from the scaled bitmap's aspect ratio at imageWidth. Example: 1280 *
			// 960 / 960 = 1280.
			imgvImage.getLayoutParams().height = image.getHeight() * imageWidth / image.getWidth();

			imgvImage.setImageBitmap(image);
			
			if(this.getArguments() != null) {
				// The view is reported each time the view is created, so a recreated view reports
				// again.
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
	public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title area. requestWindowFeature only takes effect before the dialog content
        // is set, which is why it runs here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //배경을 투명하게
        return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fp_center_style_layout, container, false);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The window takes the full display width, not the 1080 cap, while the container inside
		// keeps the capped image width. The height fills the screen.
		getDialog().getWindow().setLayout(FPUtility.getInstance().getDisplayWidth(getActivity()), WindowManager.LayoutParams.MATCH_PARENT);
	}
	
	public void setCampaignListener(OnCampaignClickListener listener)
	{
		campaignListener = listener;
	}
}
