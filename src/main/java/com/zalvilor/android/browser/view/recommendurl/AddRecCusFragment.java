/*
 * Form for entering a custom title and URL to add as a recommended link. On tap, both fields must
 * be non-blank after trimming. The title is checked first, and a toast asks for whichever field is
 * missing. A valid entry goes out as JSON on "add_rec_url_noti", the same channel the bookmark tab
 * uses but with canDel true. An event is then logged and the activity finishes.
 */
package com.zalvilor.android.browser.view.recommendurl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.stat.OALogger;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.view.NoDoubleClickListener;
import com.wcc.framework.notification.NotificationCenter;

public class AddRecCusFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_rec_cus, container, false);
        final EditText etTitle = view.findViewById(R.id.et_title);
        final EditText etURL = view.findViewById(R.id.et_url);

      // 添加自定义网址，发送通知
        view.findViewById(R.id.tv_add_rec_cus).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String titleStr = etTitle.getText().toString();
                String urlStr = etURL.getText().toString();

                // Trimming applies only to this check, so the posted title and URL keep their
                // spaces; " news " is sent as " news ".
                if (TextUtils.isEmpty(titleStr.trim())) {
                    ToastUtil.showToast(getActivity(), R.string.input_title);
                    return;
                }

                if (TextUtils.isEmpty(urlStr.trim())) {
                    ToastUtil.showToast(getActivity(), R.string.input_url);
                    return;
                }

                // The icon string is empty, and the URL is passed exactly as typed, with no scheme
                // or format check.
                RecommendUrlData data = new RecommendUrlData(titleStr, "", urlStr, true);
                NotificationCenter.getInstance().postNotification("add_rec_url_noti", new Gson().toJson(data));
                OALogger.logEvent("add_url_customiza_pv");
                // getActivity returns null once the fragment is detached, so the activity is
                // finished only while it is still attached and not already finishing.
                if(getActivity()!=null && !getActivity().isFinishing()){
                    getActivity().finish();
                }
            }
        });

        return view;
    }
}
