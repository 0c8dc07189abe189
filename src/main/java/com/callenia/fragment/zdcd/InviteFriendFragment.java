/*
 * Shows an invite screen with three choices and acts on them: the Weixin row builds an invitation
 * message and a link carrying type "team" and the tid from the arguments and hands both to
 * ShareHelper, while the other two rows start InviteMyFriendActivity or BesideFriendActivity with
 * the same tid as an extra. onActivityCreated sets things up in a fixed order: tid is read, the
 * three row views are found, the title bar child fragment is placed, and only then are click
 * listeners attached to those rows. Two public methods configure the Umeng social service for
 * Weixin directly, one sharing through directShare and one through postShare.
 */
package com.callenia.fragment.zdcd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.ShareHelper;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.BesideFriendActivity;
import com.jalmetia.fish.activity.InviteMyFriendActivity;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class InviteFriendFragment extends BaseFragment {
    private LinearLayout myFriendLayout;
    private LinearLayout weixinFriendLayout;
    private LinearLayout besideFriendLayout;
    private InviteClickListener clickListener;
    /**
     * Id read from the "tid" argument; it stays null when the fragment has no arguments, and is
     * then passed as null in the extras and appended as the text "null" in the share links.
     */
    private String tid;
    /**
     * Set only by shareByWeixin; shareAppToWeixin works with its own local instance instead.
     */
    UMSocialService mController;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invite_friend_fragment, container, false);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // readArguments runs first so tid is set before anything that reads it, and initViews must
        // run before setClickListeners, which calls setOnClickListener on the rows it finds.
        readArguments();
        initViews();
        initTopFragment();
        setClickListeners();
    }

    private void initTopFragment() {
        if (getActivity() != null) {
            topFragment = new TopFragment();
            Bundle bundle = new Bundle();
            // topFragment and topPre are fields inherited from BaseFragment; the title settings
            // reach the child as a Serializable under the key "pre".
            topPre = new TopPre(0, 0, "邀请好友", 0);
            bundle.putSerializable("pre", topPre);
            topFragment.setArguments(bundle);
            FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.invite_friend_top_fragment, topFragment);
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            tid = getArguments().getString("tid");
        }
    }

    private void setClickListeners() {
        // One shared listener serves all three rows and tells them apart by view id.
        clickListener = new InviteClickListener();
        weixinFriendLayout.setOnClickListener(clickListener);
        myFriendLayout.setOnClickListener(clickListener);
        besideFriendLayout.setOnClickListener(clickListener);
    }

    private void initViews() {
        // getView() returns the view inflated in onCreateView, which exists by the time
        // onActivityCreated runs.
        weixinFriendLayout = (LinearLayout) getView().findViewById(R.id.invite_weixin_friend);
        myFriendLayout = (LinearLayout) getView().findViewById(R.id.invite_my_friend);
        besideFriendLayout = (LinearLayout) getView().findViewById(R.id.invite_beside_friend);
    }

    private class InviteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any other view id falls through the switch and nothing happens.
            switch (v.getId()) {
                case R.id.invite_weixin_friend:
                    if (getActivity() != null) {
                        // The text embeds AppConstants.content and the name from
                        // UserPrefs.getUsername2; a null in either appears in the message as
                        // "null".
                        String content = "我准备去[" + AppConstants.content + "]钓鱼，那里还不错，你想去的话可以一起，我在渔乐中的名字叫“" + UserPrefs.getInstance().getUsername2(getActivity()) + "”，记的加我好友，不见不散";
                        // Passes the title, the text, AppConstants.url, two empty strings and the
                        // team link from buildShareUrl; ShareHelper decides how each is used.
                        ShareHelper.getInstance().shareToWeixin(getActivity(), AppConstants.title, content,
                                AppConstants.url, "", "",
                                buildShareUrl("team", tid));
                    }
                    break;
                case R.id.invite_my_friend:
                    openMyFriend();
                    break;
                case R.id.invite_beside_friend:
                    openBesideFriend();
                    break;
            }
        }
    }

    /**
     * Joins ServerConfig.MOBILE_URL with a type and id query, so type "team" and id "42" give
     * MOBILE_URL + "?type=team&id=42"; values are appended without URL encoding, and trim only
     * strips whitespace at the two ends.
     */
    private String buildShareUrl(String type, String id) {
        StringBuffer sb = new StringBuffer();
        sb.append(ServerConfig.MOBILE_URL);
        sb.append("?type=");
        sb.append(type);
        sb.append("&id=");
        sb.append(id);
        return sb.toString().trim();
    }

    /**
     * Forwards tid under the key "tid" so the next screen works on the same id; with no activity
     * nothing starts.
     */
    public void openMyFriend() {
        if (getActivity() != null) {
            Intent myFriendIntent = new Intent(getActivity(), InviteMyFriendActivity.class);
            myFriendIntent.putExtra("tid", tid);
            getActivity().startActivity(myFriendIntent);
        }
    }

    public void shareByWeixin(String shareTitle,String shareText)
    {
        if(getActivity() != null)
        {
            // Fetches the Umeng service under the descriptor "com.umeng.share" and keeps it in the
            // mController field.
            mController=UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
            String url="http://www.angler.example/mobile.php";
            // Builds the team link from a fixed mobile page address rather than from
            // ServerConfig.MOBILE_URL as buildShareUrl does.
            url+="?type=team&id="+tid;
            // Weixin support is configured on the service before the content is set and the share
            // starts.
            mController.getConfig().supportAppPlatform(getActivity(),SHARE_MEDIA.WEIXIN, "YOUR_WEIXIN_APP_ID",true);
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(AppConstants.content);
            weixinContent.setTitle(AppConstants.title);
            weixinContent.setTargetUrl(url);
            // The share image is built from AppConstants.url, so that value is used as an image
            // location here.
            weixinContent.setShareImage(new UMImage(getActivity(), AppConstants.url));
            mController.setShareMedia(weixinContent);
            // directShare sends straight to Weixin with the content set above; both callbacks are
            // empty, so the result code in onComplete is not checked.
            mController.directShare(getActivity(),SHARE_MEDIA.WEIXIN,new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                        }
                    });
        }
    }

    public void shareAppToWeixin()
    {
        if(getActivity() != null)
        {
            // A local final instance, separate from the mController field.
            final UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

            String url="http://www.angler.example/mobile.php";
            url+="?type=team&id="+tid;

            mController.getConfig().supportAppPlatform(getActivity(),SHARE_MEDIA.WEIXIN, "YOUR_WEIXIN_APP_ID",true);
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(AppConstants.content);
            weixinContent.setTitle(AppConstants.title);
            // The shared content links to a fixed download page rather than to a team link.
            weixinContent.setTargetUrl("http://www.angler-net.example/downapp.php");
            weixinContent.setShareImage(new UMImage(getActivity(), AppConstants.url));
            mController.setShareMedia(weixinContent);

            // postShare is used here in place of directShare; the listener again ignores start and
            // result.
            mController.postShare(getActivity(),SHARE_MEDIA.WEIXIN,new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                        }
                    });
        }
    }

    /**
     * Starts BesideFriendActivity with the same "tid" extra; with no activity nothing starts.
     */
    public void openBesideFriend() {
        if (getActivity() != null) {
            Intent besideFriendIntent = new Intent(getActivity(), BesideFriendActivity.class);
            besideFriendIntent.putExtra("tid", tid);
            getActivity().startActivity(besideFriendIntent);
        }
    }
}
