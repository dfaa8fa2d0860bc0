/*
 * Shows a login form that posts the typed email and password to a login URL taken from resources
 * and, when the reply reports success, saves the first returned user to the session and opens
 * MainActivity. On creation it first checks storage and camera permissions, then skips the form
 * entirely if the session already reports a logged-in user. A button tap checks connectivity and
 * both fields, then startRegistration hands them to the AsyncLoadVolley built in onCreate. The
 * reply comes back through asyncTaskListener, which uses the email, password, list and isloggedin
 * fields that these steps share.
 */
package com.evroro.kpp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evroro.kpp.Utility.AlertDialogManager;
import com.evroro.kpp.Utility.AsyncLoadVolley;
import com.evroro.kpp.Utility.AsyncResponse;
import com.evroro.kpp.Utility.ConnectionDetector;
import com.evroro.kpp.Utility.Constant;
import com.evroro.kpp.Utility.ScreenSize;
import com.evroro.kpp.Utility.UserDetailItem;
import com.evroro.kpp.Utility.Validate;
import com.evroro.kpp.interfaces.OnAsyncTaskListener;
import com.evroro.kpp.sessions.Sessions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "InflateParams" })
public class LoginActivityDEPR extends Activity {

	protected static final String TAG = null;

	// startRegistration acts only on FROM_BUTTON_CLICK; any other value, FROM_START included,
	// makes it do nothing.
	public static final int FROM_START = 1;
	public static final int FROM_BUTTON_CLICK = 2;
	private Context context = LoginActivityDEPR.this;
	private EditText txtEmail;
	private EditText txtPassword;
	Button btnLogin;
	// Passed with each requestPermissions call so the permission request can be told apart from
	// others.
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	private String email;
	private String password;
	private AlertDialogManager alert = new AlertDialogManager();
	private ConnectionDetector cd;
	private ScreenSize screenSize;

	private ImageView logoImageView1;
	SharedPreferences sharedPreferences;
	private String regid = "";
	boolean isqbloaded = false;
	// Set to true only after a successful login reply; showCallUserActivity opens MainActivity
	// only while it is true.
	boolean isloggedin = false;
	private ArrayList<UserDetailItem> list;
	private String response = "";
	private AsyncLoadVolley asyncLoadVolley;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs before the session check, so the permission prompt can appear even when the
		// activity forwards straight to MainActivity.
		CheckForPerMissions();

		// A stored session sends the user straight on and finishes this activity, so the layout,
		// views and listener below are never set up in that case.
		if (Sessions.isLoggedIn(context)) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			// This must run before the editor is made below, because sharedPreferences is null
			// until it does.
			getSharedPreferences();

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.login);

			String url = getResources().getString(R.string.login_php);
			asyncLoadVolley = new AsyncLoadVolley(context, url);
			// The listener is attached before any request can begin, so every reply has a
			// receiver.
			asyncLoadVolley.setOnAsyncTaskListener(asyncTaskListener);

			cd = new ConnectionDetector(getApplicationContext());
			txtEmail = findViewById(R.id.loginEmail);
			txtPassword = findViewById(R.id.loginPassword);
			btnLogin = findViewById(R.id.btnLogin);
			// Read right after the layout is inflated, so this holds the field's starting text,
			// and commit writes it under "loginusername" before the method goes on.
			email = txtEmail.getText().toString();

			Editor editor = sharedPreferences.edit();
			editor.putString("loginusername", email);

			editor.commit();

			logoImageView1 = findViewById(R.id.logo_image1);
			screenSize = new ScreenSize(context);

			// The logo starts one screen height below its place and slides up over 1300 ms,
			// slowing as it arrives; fillAfter keeps it at the end position.
			Animation animation = new TranslateAnimation(0, 0, (int) screenSize.getScreenHeightPixel(), 0);
			animation.setDuration(1300);
			animation.setFillAfter(true);
			animation.setInterpolator(new DecelerateInterpolator());

			logoImageView1.setAnimation(animation);

			list = new ArrayList<>();
			btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With no connection only the alert is shown and neither field is read.
					if (cd.isConnectedToInternet()) {
						email = txtEmail.getText().toString();
						password = txtPassword.getText().toString();
						Validate validate = new Validate();
						// Only the email branch can set this to true, and a failed password check
						// resets it to false, so both must pass. For example, email "a" with an
						// empty password gives true and then false, and the toast appears.
						boolean isValidated = false;
						// check if email is empty
						if (validate.isNotEmpty(email)) {
							isValidated = true;
							email = txtEmail.getText().toString();
						} else {
							email = "";
							isValidated = false;
							txtEmail.setError("Please enter your username");
						}
						// check if password is not empty
						if (validate.isAtleastValidLength(password, 1)) {
							password = txtPassword.getText().toString();
						} else {
							isValidated = false;
							password = "";
							txtPassword.setError("Please enter a password");
						}
						if (isValidated) {
								startRegistration(FROM_BUTTON_CLICK);
						} else {
							showToast("Please enter correct username and/or password");
						}
					} else {
						String msg = getResources().getString(R.string.internet_lost);
						alert.showAlertDialog(LoginActivityDEPR.this, "No Internet!", msg, false);
					}

				}
			});

		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity closes only when the finish-back request returns the finish-back result;
		// any other pair is ignored.
		if (resultCode == Constant.FINISH_BACK_ACTIVITY_INT_RESULT_CODE) {
			if (requestCode == Constant.FINISH_BACK_ACTIVITY_INT_REQUEST_CODE) {
				finish();
			}
		}
	}

	public void getSharedPreferences() {
		sharedPreferences = context.getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE);
	}

	private void CheckForPerMissions() {

		AppLog.Log("Workdone ", "workdone CheckForPerMissions ");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionsList = new ArrayList<String>();
			List<String> permissionsNeeded = new ArrayList<String>();

			// addPermission returns false only for a permission that is not granted and has no
			// rationale to show, and only then is its label added here.
			if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				permissionsNeeded.add("External Storage");
			if (!addPermission(permissionsList, Manifest.permission.CAMERA))
				permissionsNeeded.add("Camera");

			// When both permissions are already granted, permissionsList is empty and nothing is
			// asked.
			if (permissionsList.size() > 0) {
				if (permissionsNeeded.size() > 0) {
					// Need Rationale

					String message = " This app requires you to grant access to " + permissionsNeeded.get(0);
					// Names after the first follow, separated by commas, before the restart sentence.
					for (int i = 1; i < permissionsNeeded.size(); i++)
						message += ", " + permissionsNeeded.get(i);
					message += ". After the permission have been granted please restart the app";

					showMessageOKCancel(message, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								requestPermissions(
										permissionsList.toArray(new String[permissionsList.size()]),
										REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
							}
						}
					});
				} else {
					requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
							REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				}
			}
		}

	}

	// Returns true below API 23, when the permission is granted, or when a rationale should be
	// shown. A missing permission is added to the list whatever it returns.
	private boolean addPermission(List<String> permissionsList, String permission) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission);
				// Check for Rationale Option
				if (!shouldShowRequestPermissionRationale(permission))
					return false;
			}
		}

		return true;
	}

	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		// Cancel has no listener, so it only closes the dialog and no permission request is made.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null).create().show();
	}

	protected void showToast(String string) {
		// Concatenating with "" turns a null argument into the text "null" instead of passing null
		// to the toast.
		Toast.makeText(context, ""+string, Toast.LENGTH_SHORT).show();
	}

	protected void showToastLong(String str) {
		Toast.makeText(context, ""+str, Toast.LENGTH_LONG).show();
	}

	private void startRegistration(int from) {

		if (from == FROM_BUTTON_CLICK) {
			// The converted email is used both as the session identifiers and as the posted
			// "email" field.
			email = Validate.convertEmail(email);
			String login_identifier = email;
			createSession(login_identifier, login_identifier);
			// The button stays unclickable until onTaskComplete turns it back on, so a second tap
			// cannot start another request while one is pending.
			btnLogin.setClickable(false);
			Map<String,String> mapBasic = new HashMap<>();
			mapBasic.put("email", email);
			mapBasic.put("password", password);
			AppLog.Log("Login operations","Step 1");
			// The parameters must be set before beginTask, since the task posts whatever map it
			// holds when it starts.
			asyncLoadVolley.setBasicNameValuePair(mapBasic);
			asyncLoadVolley.beginTask();
		}

	}

	private void createSession(String qbId, String qbPassword) {

	}

	private void storeId(Context context, String kppId, String kppRole, String profilePic, String name, String qbUserId, String email,
			String mobile, String accEnable, String fbId, String rtnId) {
		AppLog.Log("Login operations ", "Step 8 Sessions : ");
		// Forwards all eleven values unchanged to Sessions.save.
		Sessions.save(context, kppId, kppRole, profilePic, name, qbUserId, email, mobile, accEnable, fbId, rtnId);
	}

	protected void showCallUserActivity() {
		// MainActivity is started without finishing this activity, so going back returns to the
		// login form.
		if (isloggedin) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
		}
	}

	OnAsyncTaskListener asyncTaskListener = new OnAsyncTaskListener() {
		@Override
		public void onTaskComplete(boolean isCompleted, String reply) {
			// The button is turned back on and the password cleared on every reply, whether it
			// succeeded or not.
			AppLog.Log("Login operations ", "Step 6 onTaskComplete : " + reply);
			response = reply;
			btnLogin.setClickable(true);
			txtPassword.setText("");
			AsyncResponse asyncResponse = new AsyncResponse(response);
			if (asyncResponse.ifSuccess()) {
				// Only the first user entry is read, so a successful reply is expected to hold at
				// least one. Its name is stored as the role, its id and email are kept, the
				// account flag is set to "1", and the other fields are left empty.
				list = asyncResponse.getUserDetail();
				String kppId = list.get(0).getId();
				String kppRole = list.get(0).getName();
				String profilePic = "";
				String name = "";
				String qbUserId = "";
				String email = list.get(0).getEmail();
				String mobile = "";
				String isAccEnabled = "1";
				String fbId = "";
				String rtnId = "";

				Log.e(TAG,"image : ");
				storeId(context, kppId, kppRole, profilePic, name, qbUserId, email, mobile, isAccEnabled, fbId, rtnId);
				isloggedin = true;
				AppLog.Log("Login operations ", "Step 7 isloggedin : " + isloggedin);
				showCallUserActivity();
			} else {
				// On failure the message from the reply is shown, and the user stays on the form
				// to try again.
				showToast("" + asyncResponse.getMessage());
			}
		}

		@Override
		public void onTaskBegin() {

		}
	};

}
