/*
 * Collects a four-digit one-time code typed across four single-character fields. It moves focus
 * between the fields as digits are entered or cleared and submits the code once all four hold
 * text. The "isFor" extra, stored as purpose, picks the flow. An empty purpose verifies
 * registration with the email read from stored login details. "batch" and "logout" post to their
 * own endpoints, and any other value posts to the registration endpoint with the username. A
 * 30-second countdown gates the resend link. Resending either calls "auth/resendotp" or repeats
 * the original login request, and a successful verification is handed to
 * LoginActivity.processRespone.
 */
package com.sytevik.iitprep.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.network.NetworkClientVolley;

import java.util.HashMap;

import org.json.JSONObject;

public class OtpVerificationActivity extends AppCompatActivity {
	/**
	 * Starts empty and is replaced by the "email" field of the stored login details. If that JSON
	 * cannot be read, it stays empty.
	 */
	private String email="";
	private TextView txtResendOtp,txtEmail,txtNoteEmail;
	private EditText et1,et2,et3,et4;
	private BMPrefs bmPrefs;
	/**
	 * These fields and the ones below are copied from the launch extras and are reused when
	 * resending and when verifying.
	 */
	boolean isSocialLogin,isGoogle;
	String idToken;
	String purpose="", message="";
	String username="", password="";
	/**
	 * Kept in a field so the resend click can restart the same countdown.
	 */
	private CountDownTimer yourCountDownTimer;


	/**
	 * With an empty purpose, this posts the email to "auth/resendotp". Otherwise it replays the
	 * login that led here: the Google or Facebook endpoint with the id token, or "auth/login" with
	 * username and password. A "logout" purpose also sends change_device=1.
	 */
	private void resendOtp()
	{
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("email", ""+email);
			String url = "auth/resendotp";

			if (purpose.equalsIgnoreCase("")) {
				params.put("email", email);
			} else {

				if(isSocialLogin){

					url = isGoogle ? "auth/googlelogin" : "auth/facebooklogin";
					params.put("id_token", idToken);
				}
				else{
					url = "auth/login";
					params.put("username", username);
					params.put("password", password);
				}

				if(purpose.equalsIgnoreCase("logout")){
					params.put("change_device", "1");
				}
			}

			if (getResources().getBoolean(R.bool.isTablet)) {
				params.put("medium", "tablet_app");
			} else {
				params.put("medium", "mobile_app");
			}

			NetworkClientVolley.post(this, url, params, (isError, response) -> {

				// A null response is dropped. Otherwise any "message" in the response is shown,
				// whether or not isError is set.
				if (response == null) {
					return;
				}
				try {

					JSONObject jsonObject = new JSONObject(response.toString());

					if(!jsonObject.isNull("message")) {

						Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				}catch (Exception e) {
					try {
						e.printStackTrace();
					}catch(Exception ne)
					{
						ne.printStackTrace();
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_otp_verification); 

			// Without extras, purpose stays empty and the screen runs the registration flow.
			if (getIntent().getExtras() != null) {
				isSocialLogin = getIntent().getExtras().getBoolean("isSocialLogin", false);
				isGoogle = getIntent().getExtras().getBoolean("isGoogle", false);
				idToken = getIntent().getExtras().getString("idToken", "");
				purpose = getIntent().getExtras().getString("isFor", "");
				message = getIntent().getExtras().getString("message", "");
				username = getIntent().getExtras().getString("username", "");
				password = getIntent().getExtras().getString("password", "");
			}

			txtResendOtp = (TextView) findViewById(R.id.txtResendOtp); 
			txtEmail = (TextView) findViewById(R.id.txtEmail);
			txtNoteEmail = (TextView) findViewById(R.id.txtNoteEmail);
			et1 = (EditText) findViewById(R.id.et1);
			et2 = (EditText) findViewById(R.id.et2); 
			et3 = (EditText) findViewById(R.id.et3); 
			et4 = (EditText) findViewById(R.id.et4); 
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearResendOtp);

			bmPrefs = new BMPrefs(this);
			
			try
			{
				
				// A missing "email" key makes getString throw. The exception is caught and
				// printed, and email keeps its empty default.
				JSONObject jsonObj = new JSONObject(bmPrefs.getBmLoginDetails());
				
				email = jsonObj.getString("email");
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try{
			if(email!= null){
				txtEmail.setText(""+email);
			}
			else{
				txtEmail.setText(R.string.your_email_id);
			}
			// Any non-empty purpose shows the username and the passed message in place of the
			// email text.
			if (!purpose.equalsIgnoreCase(""))
			{
				txtEmail.setText(username);
				txtNoteEmail.setText(message);
			}

			et1.addTextChangedListener(new GenericTextWatcher(et1));
			et2.addTextChangedListener(new GenericTextWatcher(et2));
			et3.addTextChangedListener(new GenericTextWatcher(et3));
			et4.addTextChangedListener(new GenericTextWatcher(et4));

			txtResendOtp.setEnabled(false);
			txtResendOtp.setClickable(false);
			//The constructor of the timer
			yourCountDownTimer = new CountDownTimer(30000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					try {
						txtResendOtp.setEnabled(false);
						txtResendOtp.setClickable(false);
						txtResendOtp.setText(getResources().getString(R.string.resend_otp_after) + millisUntilFinished / 1000L + " "+getResources().getString(R.string.seconds_dot));
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					try {
						txtResendOtp.setEnabled(true);
						txtResendOtp.setClickable(true);
						txtResendOtp.setText(R.string.resend);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}.start();

			txtResendOtp.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){

					try{
						// The click acts only when the label equals "Resend" ignoring case, so
						// taps during the countdown do nothing. The timer restarts before the
						// request, and its ticks disable the link again.
						if(txtResendOtp.getText().toString().equalsIgnoreCase("Resend"))
						{
							yourCountDownTimer.start();
							resendOtp();
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});

			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void verifyOtp()
	{
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The four fields are joined in order, so "1", "2", "3" and "4" become "1234".
			params.put("otp", ""+et1.getText()+et2.getText()+et3.getText()+et4.getText());
			String apiEndpoint = "auth/register";

			// The endpoint stays "auth/register" unless purpose is "batch" or "logout". Both of
			// those flows send the username instead of the email.
			if(purpose.equalsIgnoreCase("")){

				params.put("email", email);

			}
			else{
				params.put("username",username);

				if (purpose.equalsIgnoreCase("batch"))
					apiEndpoint = "auth/switch-batch";
				else if (purpose.equalsIgnoreCase("logout"))
					apiEndpoint = "auth/approve-logout";
			}

			if (getResources().getBoolean(R.bool.isTablet))
				params.put("medium", "tablet_app");
			else
				params.put("medium", "mobile_app");

			NetworkClientVolley.post(OtpVerificationActivity.this, apiEndpoint, params, new NetworkClientVolley.ClientResponseHandler() {
				@Override
				public void onResponse(boolean isError, Object response) {
					
					// On success the whole response goes to LoginActivity.processRespone, with the
					// social-login flag taken from the extras.
					if (!isError) 
					{	

						if (response == null) {
							return;
						}
						try {
							LoginActivity.processRespone(response, isSocialLogin, OtpVerificationActivity.this, null);
						}catch (Exception e) {
							try {
								e.printStackTrace();
							}catch(Exception ne)
							{
								ne.printStackTrace();
							}
						}
					}
					else
					{
						// On error, only the server's "message" is shown; a response without one
						// leaves the screen silent.
						if (response == null) {
							return;
						}
						try {
							
							JSONObject jsonObject = new JSONObject(response.toString());
							
							if(!jsonObject.isNull("message"))
							{
								Toast.makeText(OtpVerificationActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							}
						}catch (Exception e) {
							try {
								e.printStackTrace();
							}catch(Exception ne)
							{
								ne.printStackTrace();
							}
						}
					}
					
				}
			});


			// The keyboard is hidden right after the request is queued, using et1's window token.
			try {
				if (et1 != null)
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(et1.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * One watcher is attached to each field. The stored view tells afterTextChanged which field
	 * changed, so focus can move to the next or previous field.
	 */
	public class GenericTextWatcher implements TextWatcher {

		private View view;

		@Override
		public void afterTextChanged(Editable editable) {
			try {
				String text = editable.toString().trim();

				// Entering one character moves focus forward, and clearing a field moves it back.
				// et1 only moves forward and et4 only moves back. For example, typing into et2
				// focuses et3, and clearing et3 focuses et2.
				switch (view.getId()) {

					case R.id.et1:
						if (text.length() == 1)
							et2.requestFocus();
						break;
					case R.id.et2:
						if (text.length() == 1)
							et3.requestFocus();
						else if (text.length() == 0)
							et1.requestFocus();
						break;

					case R.id.et3:
						if (text.length() == 1)
							et4.requestFocus();
						else if (text.length() == 0) {
							et2.requestFocus();
						}
						break;

					case R.id.et4:
						if (text.length() == 0)
							et3.requestFocus();

						break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// All four fields are checked on every change, so the code is sent on the edit that
			// fills the last empty field. Each further edit while all four still hold text sends
			// another request.
			try {
				if (et1.getText().toString().length() > 0 && et2.getText().toString().length() > 0 && et3.getText().toString().length() > 0 && et4.getText().toString().length() > 0)
				{
					verifyOtp();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The watcher is an inner, non-static class, so it can reach the activity's four fields
		 * from any instance.
		 */
		private GenericTextWatcher(View view) {
			this.view = view;
		}
	}
}
