/*
 * Collects a feedback message, an optional e-mail and a strip of picked images, validates the
 * input, and posts the text to a feedback URL through a background request. onCreateView inflates
 * and wires the views, and onActivityCreated restores a saved draft and seeds the image list with
 * an add placeholder. A valid submit hands an InternalHandler to NetworkServices. Its callbacks
 * post message codes to resultHandler, which closes the loading dialog, re-enables the button and
 * reports the outcome. onDestroy saves the current text as the next draft.
 */
package com.zalvilor.android.browser.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.adapter.ImageAdapter;
import com.zalvilor.android.browser.bean.ImageItem;
import com.zalvilor.android.browser.network.Network;
import com.zalvilor.android.browser.network.NetworkServices;
import com.zalvilor.android.browser.network.UpdateHandler;
import com.zalvilor.android.browser.util.Constants;
import com.zalvilor.android.browser.util.InputMethodUtils;
import com.zalvilor.android.browser.util.NetworkUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.util.StringUtil;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedBackFragment extends BasePreferenceFragment implements View.OnClickListener, View.OnTouchListener,ImageAdapter.OnImageClickListener {

    /**
     * Message codes that InternalHandler's callbacks post to resultHandler.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_COMMIT_FAILED = 1;
    private static final int MSG_NETWORK_ERROR = 2;

    private EditText contentInput;
    private EditText emailInput;
    private EditText otherInput;
    private Button submitButton;
    private LoadingDialog loadingDialog;
    /**
     * Created on the first submit and then reused, so device params are added once and each later
     * submit only swaps the text and e-mail params.
     */
    private InternalHandler submitHandler = null;
    private View rootView;

    private LinearLayout pictureContainer;
    /**
     * Request code passed to startActivityForResult in openImageChooser and checked in
     * onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * The count includes the add placeholder, so at most three pictures fit: with the placeholder
     * plus three pictures the size is 4 and onAddImage stops opening the chooser.
     */
    private static final int MAX_IMAGES = 4;
    private Uri selectedImageUri;
    private ImageAdapter imageAdapter;
    private List<ImageItem> imageItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_feedback, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            // With no result Intent nothing was picked, so the list stays as it is.
            if(null == data)
                return;
            selectedImageUri = data.getData();
              //处理图片
            imageItems.add(imageItems.size() - 1, new ImageItem(ImageItem.TYPE_PICTURE, selectedImageUri));
            imageAdapter.setItems(imageItems);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the draft text that onDestroy stored under the same key.
        String content = SharedPreferencesUtils.getString("feedback_content", "");
        if (!TextUtils.isEmpty(content)) {
            contentInput.setText(content);
        }
        // The list and adapter exist only from here on, which is why onAddImage and onImageRemove
        // check imageItems for null.
        imageAdapter = new ImageAdapter(pictureContainer, this);
        imageItems = new ArrayList<>();
        // trailing placeholder item used for adding pictures
        imageItems.add(new ImageItem(ImageItem.TYPE_ADD, null));
        imageAdapter.setItems(imageItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getText(R.string.pref_feedback).toString());
    }

    private void initViews() {
        contentInput = (EditText)rootView.findViewById(R.id.feedback_content);
        pictureContainer = (LinearLayout) rootView.findViewById(R.id.choose_pic);
        emailInput = (EditText) rootView.findViewById(R.id.email);
        otherInput = (EditText)rootView.findViewById(R.id.other);
        submitButton = (Button)rootView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        contentInput.setOnClickListener(this);
        // The touch listener lets the multi-line content box scroll inside a scrolling parent, see
        // onTouch.
        contentInput.setOnTouchListener(this);
        emailInput.setOnClickListener(this);
        loadingDialog = new LoadingDialog(getActivity());
        // Dismissing the loading dialog, including by cancelling it, re-enables submit so the user
        // can retry.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                submitButton.setEnabled(true);
            }
        });
    }

    public void onSubmitClick(View view) {
        String content = contentInput.getText().toString().trim();
        // The trimmed text must have at least 6 characters, e.g. "  hello " trims to "hello" (5)
        // and is rejected; the red background stays until the field is clicked.
        if (content.length() < 6) {
            contentInput.setBackgroundResource(R.drawable.shape_feedback_input_error_bg);
            ToastUtil.showError(getActivity(), R.string.please_input_over_six);
            return;
        }
        String email = emailInput.getText().toString();
        // The e-mail is optional: empty passes, and non-empty text must satisfy
        // StringUtil.isEmail.
        if (!TextUtils.isEmpty(email) && !StringUtil.isEmail(email)) {
            emailInput.setBackgroundResource(R.drawable.shape_feedback_input_error_bg);
            ToastUtil.showError(getActivity(), R.string.email_is_error);
            return;
        }
        loadingDialog.show();
        // The button stays disabled until resultHandler handles a result or the loading dialog is
        // dismissed, which blocks double submits.
        view.setEnabled(false);
        InputMethodUtils.hideSoftInput(getActivity());

        if (submitHandler == null) {
            // Built with the application context, so the request object does not hold the
            // activity.
            submitHandler = new InternalHandler(getActivity().getApplicationContext());
        }
        // Replaces the "o" and "e" params, so a resubmit sends only the latest text and e-mail.
        submitHandler.submitFeedback(content, email);
        // NetworkServices runs the request; the result returns through the InternalHandler
        // callbacks below.
        NetworkServices.getInstance().submit(submitHandler);
    }

    @Override
    public void onClick(View view) {
        // Clicking a field restores its normal background after a validation error set the error
        // one.
        switch (view.getId()) {
            case R.id.feedback_content:
                contentInput.setBackgroundResource(R.drawable.shape_feedback_input_bg);
                break;
            case R.id.email:
                emailInput.setBackgroundResource(R.drawable.shape_feedback_input_bg);
                break;
            case R.id.submit:
                onSubmitClick(view);
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Saves whatever is typed as the draft; after a successful submit the text was cleared, so
        // the stored draft becomes empty.
        SharedPreferencesUtils.putString("feedback_content", contentInput.getText().toString());
        // Drops pending success and failure messages so they are not handled after the fragment is
        // destroyed.
        resultHandler.removeMessages(MSG_SUCCESS);
        resultHandler.removeMessages(MSG_COMMIT_FAILED);
        super.onDestroy();
    }

    @Override
    public void onAddImage() {
        if (imageItems != null && imageItems.size() < MAX_IMAGES) {
            openImageChooser();
        }

    }

    @Override
    public void onImageRemove(ImageItem item) {
        // The item is removed only while the list holds at most MAX_IMAGES items, then the adapter
        // is refreshed.
        if (imageItems != null && imageItems.size() <= MAX_IMAGES) {
            imageItems.remove(item);
            imageAdapter.setItems(imageItems);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the finger is down the parent may not intercept, so the EditText gets scroll
        // gestures; ACTION_UP hands control back. Returning false keeps normal touch handling.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    private void openImageChooser() {
        Intent intent = new Intent();
        // An ACTION_GET_CONTENT chooser for any image type; the picked Uri arrives in
        // onActivityResult.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), REQUEST_PICK_IMAGE);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * UI updates below run there.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Results that arrive after the activity is gone or finishing are ignored.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_SUCCESS:
                    loadingDialog.dismiss();
                    submitButton.setEnabled(true);
                    // Clearing the text means onDestroy, run after the back-stack pop, stores an
                    // empty draft.
                    contentInput.setText(null);
                    ToastUtil.show(getActivity(), R.string.feed_back_sucess);
                    getFragmentManager().popBackStack();
                    break;

                case MSG_COMMIT_FAILED:
                    loadingDialog.dismiss();
                    submitButton.setEnabled(true);
                    // A failed commit is reported as a connectivity problem when no network is
                    // available, otherwise as a plain failure.
                    if(!NetworkUtils.isNetworkAvailable()) {
                        ToastUtil.show(getActivity(), R.string.check_network);
                    } else {
                        ToastUtil.show(getActivity(), R.string.commit_fail);
                    }
                    break;

                case MSG_NETWORK_ERROR:
                    loadingDialog.dismiss();
                    submitButton.setEnabled(true);
                    ToastUtil.show(getActivity(), R.string.check_network);
                    break;

            }
        }
    };

    /**
     * Builds the feedback request. The constructor adds device params, onInit adds the stored
     * phone and email, "e" is then replaced by the typed e-mail, and "o" carries the text.
     */
    private class InternalHandler extends UpdateHandler {
        /**
         * Raw response from the feedback URL; only whether it is null is used.
         */
        private String feedbackResult = null;

        public InternalHandler(Context context) {
            super(context);
            // Device params are added once, when the handler is created.
            addDeviceParams();
        }

        public void submitFeedback(String content, String email) {
            // Each param is removed before it is added, so "o" and "e" appear once with the latest
            // values.
            removeParam("o");
            addParam("o", content);
            removeParam("e");
            addParam("e", email);
        }

        @Override
        public void onCheckFailed() {
            super.onCheckFailed();
            // A failed pre-check is reported as a network error, not a commit failure.
            resultHandler.sendMessage(resultHandler.obtainMessage(MSG_NETWORK_ERROR));
        }

        @Override
        public void onInit() {
            addParam("t", SharedPreferencesUtils.getString("USER_PHONE", ""));
            addParam("e", SharedPreferencesUtils.getString("USER_EMAIL", ""));
        }

        @Override
        public void onResponse() {
            // Records the response time under this key.
            SharedPreferencesUtils.putLong("com.zalvilor.android.browser.action.checkconfiguration", System.currentTimeMillis());
            resultHandler.sendMessage(resultHandler.obtainMessage(MSG_SUCCESS));
        }

        @Override
        public void onRequestFailed() {
            resultHandler.sendMessage(resultHandler.obtainMessage(MSG_COMMIT_FAILED));
        }

        @Override
        public boolean sendRequest() {
            // Returns true only when Network.request gives a non-null body; a SecurityException or
            // IOException is logged and yields false.
            boolean succeeded = false;
            try {
                feedbackResult = Network.request(context, Constants.FEEDBACK_URL, getParams());
                if (feedbackResult != null) {
                    succeeded = true;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return succeeded;
        }
    }
}
