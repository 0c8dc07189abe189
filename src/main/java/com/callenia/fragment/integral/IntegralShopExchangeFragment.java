/*
 * Shows one mall item passed in the fragment arguments and lets the user exchange it by entering a
 * name, mobile number and address. onActivityCreated reads the item first and then binds the views
 * and fills them from it, so the item must be set before the views are bound. A tap on the
 * exchange button validates the three fields and then sends a convert request with them. The
 * button stays disabled until the handler gets the reply, which either closes the host activity on
 * status "1" or shows the server's error on status "0".
 */
package com.callenia.fragment.integral;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.callenia.domain.integral.MallItemExchange;
import com.callenia.domain.integral.MallItemInfoData;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.ImageSizer;
import com.callenia.util.InputValidator;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;

import java.util.TreeMap;

public class IntegralShopExchangeFragment extends BaseFragment{

    private ImageView image;
    private TextView title;
    private TextView priceText;
    private TextView needIntegralText;
    private EditText nameInput;
    private EditText mobileInput;
    private EditText addressInput;
    private Button exchangeButton;
    /**
     * Item shown and exchanged; it is set only by loadArguments and read by both initViews and
     * requestExchange, so it stays null when the fragment has no arguments.
     */
    private MallItemInfoData data;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are loaded before initViews because initViews reads the picture, title, price
        // and credits from data.
        loadArguments();
        initViews();
        onDataLoaded();
    }

    private void onDataLoaded() {}

    private void initViews() {
        // Views are looked up only while attached to an activity; otherwise every view field stays
        // null and no click listener is installed.
        if (getActivity() != null){
            image = (ImageView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.image);
            title = (TextView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.title);
            priceText = (TextView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.price);
            needIntegralText = (TextView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.need_integral);
            nameInput = (EditText) getView().findViewById(com.jalmetia.fish.lovefish.R.id.name);
            mobileInput = (EditText) getView().findViewById(com.jalmetia.fish.lovefish.R.id.tel);
            addressInput = (EditText) getView().findViewById(com.jalmetia.fish.lovefish.R.id.address);
            exchangeButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.exchange);

            ImageSizer.getInstance().limitImageSize(getActivity(), image, "0", "0");
            ImageHelper.getInstance().displayGreenEllipseImage(data.getPic_url(),  image);
            title.setText(data.getTitle());
            priceText.setText(data.getPrice());
            // Credits are shown with a unit character appended, e.g. 200 becomes "200个".
            needIntegralText.setText(data.getCredits() + "个");
            exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitExchange();
                }
            });
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: name, then
     * mobile, then address. Values are trimmed first, so input made only of spaces counts as
     * empty. Only when all three pass is requestExchange called.
     */
    protected void submitExchange() {
        String usernameStr = nameInput.getText().toString().trim();
        String mobileStr = mobileInput.getText().toString().trim();
        String addressStr = addressInput.getText().toString().trim();
        if (usernameStr.equals("")) {
            AppUtils.getInstance().show(getActivity(), "请输入您的姓名");
        } else if (!InputValidator.getInstance().isMobileNumber(mobileStr)) {
            AppUtils.getInstance().show(getActivity(), "请输入正确的手机号");
        } else if (addressStr.equals("")) {
            AppUtils.getInstance().show(getActivity(), "请输入正确地址");
        } else {
            requestExchange(usernameStr, mobileStr, addressStr);
        }
    }

    /**
     * Builds the parameters of a single-unit exchange request and sends it; the reply arrives
     * later in handler.
     */
    protected void requestExchange(String username, String mobile, String address) {
        if (getActivity() != null){
            // A TreeMap keeps the parameters ordered by key, whatever order they are put in.
            TreeMap<String, String> map = new TreeMap<String, String>();
            // The method name goes under a key read from a string resource, the same key the list
            // fragment uses.
            map.put(getResString(R.string.nsdk_string_rp_toast_fail_no_start), "diaoyu.mall.item.convert");
            map.put("uid",UserPrefs.getInstance().getSavedUid(getActivity()));
            map.put("itemid",data.getItemid());
            map.put("username",username);
            map.put("mobile",mobile);
            map.put("address",address);
            // Quantity is always one unit per request.
            map.put("number","1");
            // Disabled before sending so further taps can't start a second request; handler turns
            // it back on when any message arrives.
            exchangeButton.setEnabled(false);
            HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
        }
    }

    private void loadArguments() {
        if (getArguments() != null){
            // The caller stores the item as a Serializable under "message"; if that key is absent,
            // data stays null.
            data = (MallItemInfoData) getArguments().getSerializable("message");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.jalmetia.fish.lovefish.R.layout.freedom_integral_detail_exchange, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getResString(int resId) {
        return super.getResString(resId);
    }

        /**
         * Receives the reply of requestExchange. The button is re-enabled first for every message,
         * so a reply with any what other than 1 only makes it tappable again.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (exchangeButton != null) {
                    exchangeButton.setEnabled(true);
                }
                // what 1 carries the response body as a String in obj; other values do nothing
                // more.
                switch (msg.what) {
                    case 1:
                        String res = (String) msg.obj;
                        if (getActivity() != null){
                            // Parsing is skipped once the fragment is detached, since the toasts
                            // and finish() need the activity.
                            MallItemExchange mallItemExchange = JsonParser.getInstance().fromJson(res, MallItemExchange.class);
                            if (mallItemExchange != null){
                                // Status "1" counts as success: a toast is shown, the button that
                                // was just re-enabled is disabled again so it can't resend, and
                                // the host activity is closed.
                                if (mallItemExchange.getStatus().equals("1")){
                                    AppUtils.getInstance().show(getActivity(), getResString(R.string.nsdk_string_rp_toast_set_end_failed));
                                    exchangeButton.setEnabled(false);
                                    getActivity().finish();
                                } else if ((mallItemExchange.getStatus().equals("0"))){
                                    AppUtils.getInstance().show(getActivity(), mallItemExchange.getError());
                                }
                            }

                        }
                }
            }
        };

}
