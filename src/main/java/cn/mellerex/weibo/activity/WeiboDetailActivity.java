/*
 * Shows one weibo post in a header above a paged list that switches between the post's forwards
 * and its comments, and lets the user comment, forward, share by SMS or delete it. The post passed
 * in the launching intent is drawn first; loadWeibo then fetches a fresh copy, and the handler
 * redraws the header from it. Comment and forward pages are requested one at a time under the
 * isLoading flag, and each page is appended to its own list. The checked radio button decides
 * which list the adapter shows and which type the next page request asks for. Returning from the
 * compose screen triggers a throttled refresh that empties both lists and reloads the post.
 */
package cn.mellerex.weibo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.util.MyMethods;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboDetailListAdapter;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboActive;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.CustomPopupWindow;
import cn.mellerex.widget.ItemClickListener;
import cn.mellerex.widget.LazyLoadListView;
import cn.mellerex.widget.LazyLoadListView.OnLazyLoadListener;
import cn.mellerex.widget.RemoteImageView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class WeiboDetailActivity extends BaseActivity {

    private static final int GO_VIDEO = 91;
    /**
     * Message codes the handler switches on; MSG_NETWORK_ERROR is shared by all three requests as
     * their failure code.
     */
    private static final int MSG_LOAD_COMMENT_OR_REPLY = 7200;
    private static final int MSG_LOAD_WEIBO = 7201;
    private static final int DELETE_WEIBO_SUCCESS = 7202;
    private static final int MSG_NETWORK_ERROR = -1;
    /**
     * Each value is used three ways: as the message_type request parameter, as the compose
     * screen's "type" extra, and as its activity request code.
     */
    private static final int TYPE_REPLY = 1;
    private static final int TYPE_COMMENT = 2;

    private FinalBitmap finalBitmap;

    /**
     * Starts as the intent's copy and is replaced by each successful MSG_LOAD_WEIBO response.
     * Every header, share and delete path dereferences it and its user, so the launching intent
     * must supply a non-null "weibo".
     */
    private Weibo weibo;
    private WeiboGroup weiboGroup;
    private WeiboActive weiboActive;
    /**
     * Not read here; it is only forwarded to the compose screen along with the group and active
     * objects.
     */
    private String sortType;

    /**
     * bottom bar
     */
    private Button buttonBottomLeft;
    private Button buttonBottomRight;

    /**
     * header
     */
    private LinearLayout layoutItemWeiboDetailHeaderProfile;
    private RemoteImageView imageViewHeaderPortrait;
    private ImageView imageViewHeaderV;
    private TextView textViewHeaderName;
    private TextView textViewHeaderContent;
    private Button buttonHeaderJump;
    private RelativeLayout layoutHeaderPic;
    private RemoteImageView imageViewHeaderPic;
    private RelativeLayout layoutHeaderVideo;
    private RemoteImageView imageViewHeaderVideoPic;
    private LinearLayout layoutHeaderReply;
    private TextView textViewHeaderReplyContent;
    private Button buttonHeaderReplyJump;
    private RelativeLayout layoutHeaderReplyPic;
    private RemoteImageView imageViewHeaderReplyPic;
    private RelativeLayout layoutHeaderReplyVideo;
    private RemoteImageView imageViewHeaderReplyVideoPic;
    private TextView textViewHeaderTime;
    private TextView textViewHeaderSource;

    private RadioGroup radioGroupHeader;
    private RadioButton radioButtonHeaderReply;
    private RadioButton radioButtonHeaderComment;

    /**
     * Pages accumulate in these two lists, so switching tabs only swaps which list the adapter
     * shows and refetches nothing. A list's last element supplies the max_id cursor for its next
     * page.
     */
    private List<Weibo> commentWeibos = new ArrayList<Weibo>();
    private List<Weibo> replyWeibos = new ArrayList<Weibo>();
    private LazyLoadListView lazyLoadListView;
    private WeiboDetailListAdapter adapter;

    private Button btnRefresh;
    private Button btnReview;
    private Button btnShare;
    private Button btnMore;

    private CustomPopupWindow morePop;

    /**
     * Time of the last accepted refresh in epoch milliseconds; it starts at 0, so the first
     * refresh always passes the 2 second throttle.
     */
    private long lastRefreshTime;

    /**
     * True from the moment a comment or forward request is sent until the handler receives its
     * result or a network error, so only one page request is in flight at a time.
     */
    private boolean isLoading = false;

    /**
     * Set once when the popup is built; it picks the popup's items and the SMS text format, and it
     * gates deletion.
     */
    private boolean isMyWeibo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before setContentView, so they are already set when the views are
        // wired up.
        weibo = (Weibo) getIntent().getSerializableExtra("weibo");
        weiboGroup = (WeiboGroup) getIntent().getSerializableExtra("weibogroup");
        weiboActive = (WeiboActive) getIntent().getSerializableExtra("weiboactive");
        sortType = (String) getIntent().getStringExtra("sortType");

        setContentView(R.layout.activity_weibo_detail);

    }

    @Override
    public void initView() {
        // This must run before initDatas, because showHeader draws images through finalBitmap.
        finalBitmap = AppApplication.getInstance().getFinalBitmap();
        initBottomBar();
        lazyLoadListView = (LazyLoadListView) findViewById(R.id.lvActivityWeiboDetail);

        // header
        View headerView = getLayoutInflater().inflate(R.layout.item_weibo_detail_header, null);

        // The header is added here, before initDatas calls setAdapter; older ListView versions
        // reject addHeaderView after an adapter is set.
        lazyLoadListView.addHeaderView(headerView);
        layoutItemWeiboDetailHeaderProfile = (LinearLayout) headerView.findViewById(R.id.layoutItemWeiboDetailHeaderProfile);
        imageViewHeaderPortrait = (RemoteImageView) headerView.findViewById(R.id.ivItemWeiboDetailHeaderPortrait);
        imageViewHeaderV = (ImageView) headerView.findViewById(R.id.ivItemWeiboDetailHeaderV);
        textViewHeaderName = (TextView) headerView.findViewById(R.id.tvItemWeiboDetailHeaderName);
        textViewHeaderContent = (TextView) headerView.findViewById(R.id.tvItemWeiboDetailHeaderContent);
        buttonHeaderJump = (Button) headerView.findViewById(R.id.btnItemWeiboDetailHeaderJump);
        layoutHeaderPic = (RelativeLayout) headerView.findViewById(R.id.layoutItemWeiboDetailHeaderPic);
        imageViewHeaderPic = (RemoteImageView) headerView.findViewById(R.id.ivItemWeiboDetailHeaderPic);
        layoutHeaderVideo = (RelativeLayout) headerView.findViewById(R.id.layoutItemWeiboDetailHeaderVideo);
        imageViewHeaderVideoPic = (RemoteImageView) headerView.findViewById(R.id.ivItemWeiboDetailHeaderVideoPic);
        layoutHeaderReply = (LinearLayout) headerView.findViewById(R.id.layoutItemWeiboDetailHeaderRetweet);
        textViewHeaderReplyContent = (TextView) headerView.findViewById(R.id.tvItemWeiboDetailHeaderRetweetContent);
        buttonHeaderReplyJump = (Button) headerView.findViewById(R.id.btnItemWeiboDetailHeaderReplyJump);
        layoutHeaderReplyPic = (RelativeLayout) headerView.findViewById(R.id.layoutItemWeiboDetailHeaderRetweetPic);
        imageViewHeaderReplyPic = (RemoteImageView) headerView.findViewById(R.id.ivItemWeiboDetailHeaderRetweetPic);
        layoutHeaderReplyVideo = (RelativeLayout) headerView.findViewById(R.id.layoutItemWeiboDetailHeaderRetweetVideo);
        imageViewHeaderReplyVideoPic = (RemoteImageView) headerView
                .findViewById(R.id.ivItemWeiboDetailHeaderRetweetVideoPic);
        textViewHeaderTime = (TextView) headerView.findViewById(R.id.tvItemWeiboDetailHeaderTime);
        textViewHeaderSource = (TextView) headerView.findViewById(R.id.tvItemWeiboDetailHeaderSource);

        radioGroupHeader = (RadioGroup) headerView.findViewById(R.id.rgItemWeiboDetailFlow);
        radioButtonHeaderReply = (RadioButton) headerView.findViewById(R.id.rbItemWeiboDetailFlowReply);
        radioButtonHeaderComment = (RadioButton) headerView.findViewById(R.id.rbItemWeiboDetailFlowComment);

        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the toast even if refresh then drops the tap because of the 2 second
                // throttle.
                showToast("正在刷新");
                refresh();
            }
        });

        btnReview = (Button) findViewById(R.id.btnReview);
        btnReview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                comment();
            }
        });

        btnShare = (Button) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reply();
            }
        });

        btnMore = (Button) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // morePop is built by initMorePop at the end of this method, so it exists before
                // any tap can reach this listener.
                morePop.show(0,
                        MyMethods.dp2px(WeiboDetailActivity.this, 10.0F));
            }
        });

        // Reads the sharedpreference user id and the current weibo's author once, so the popup's
        // items follow the post as it was passed in, not a later reload.
        initMorePop();

    }

    @Override
    public void initDatas() {
        // Draws the intent's copy right away so the screen isn't empty while loadWeibo waits for
        // the server's copy.
        showHeader();
        lazyLoadListView.setOnLazyLoadListener(new OnLazyLoadListener() {

            @Override
            public void onLoadMore() {
                // Scrolling can fire this repeatedly while a request is pending; the flag drops
                // those repeats.
                if (!isLoading) {
                    // If neither radio button is checked, curType stays 0 and the request is sent
                    // with message_type 0 and no since_id or max_id.
                    int curType = 0;
                    if (radioButtonHeaderComment.isChecked()) {
                        curType = TYPE_COMMENT;
                    } else if (radioButtonHeaderReply.isChecked()) {
                        curType = TYPE_REPLY;
                    }

                    loadCommentOrReply(curType);
                }
            }
        });
        // The comment list is shown first, so comments are the initial tab until the radio group
        // changes it.
        adapter = new WeiboDetailListAdapter(this, commentWeibos, weiboGroup);
        lazyLoadListView.setAdapter(adapter);
        // Only the post is requested here; comment and forward pages come from the list's
        // load-more callback.
        loadWeibo();
    }

    /**
     * Called once from initDatas and again after each successful reload, so it sets every
     * visibility and click listener from the current weibo each time.
     */
    public void showHeader() {
        finalBitmap.display(imageViewHeaderPortrait, weibo.getUser().getPic());
        // Reads weibo on each click, so after a reload it opens the profile of the latest copy's
        // author.
        layoutItemWeiboDetailHeaderProfile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiboDetailActivity.this, ChildInfoActivity.class);
                intent.putExtra("fromweibo", true);
                intent.putExtra("userid", weibo.getUser().getId() + "");

                startActivity(intent);
            }
        });

        // Any nonzero user type shows the badge; 0 hides it.
        if (weibo.getUser().getUserType() != 0) {
            imageViewHeaderV.setVisibility(View.VISIBLE);
        } else {
            imageViewHeaderV.setVisibility(View.GONE);
        }
        textViewHeaderName.setText(weibo.getUser().getName());
        textViewHeaderTime.setText(WeiboUtil.convertTime(Utils.timestamp2String(weibo.getTime())));

        // 判断微博是否被删除
        if (weibo.getWeiboDelFlag() == 1) {

            // A deleted flag of 1 renders the content; any other value falls through to the red
            // deleted notice and hides the picture and video areas.
            SpannableStringBuilder ssbContent = new SpannableStringBuilder(weibo.getContent());

            // Spans are applied in a fixed order, color, then links, then faces. Each step
            // receives the builder returned by the previous one.
            ssbContent = WeiboUtil.colorContent(this, ssbContent);
            ssbContent = WeiboUtil.linkContent(this, ssbContent, weiboGroup);
            ssbContent = WeiboUtil.faceContent(this, ssbContent);

            textViewHeaderContent.setText(ssbContent);
            // LinkMovementMethod is what makes the link spans tappable; any exception from setting
            // it is swallowed, and the text still shows without clickable links.
            try {
                textViewHeaderContent.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e1) {
            }

            // 显示跳转
            boolean haveJump = WeiboUtil.jumpExtra(WeiboDetailActivity.this, buttonHeaderJump, weibo);
            // jumpExtra returns whether the post has a jump target, and the button is only shown
            // when it does.
            if (haveJump) {
                buttonHeaderJump.setVisibility(View.VISIBLE);
            }

            if (weibo.isHavePic()) {
                layoutHeaderPic.setVisibility(View.VISIBLE);
                imageViewHeaderPic.setAdjustViewBounds(true);
                finalBitmap.display(imageViewHeaderPic, weibo.getThumbnailUrl());
                // A business post of type 2 with no video URL gets the jump behavior on its
                // picture instead of the full-size viewer.
                if (weibo.isHaveBusiness() && weibo.getBusinessType() == 2 && weibo.getVideoUrl() == null) {
                    WeiboUtil.jumpExtra(this, imageViewHeaderPic, weibo);
                } else {
                    imageViewHeaderPic.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The viewer gets a one-element list holding the full picture URL and
                            // starts at index 0, while the header itself shows the thumbnail.
                            final List<String> picList = new ArrayList<String>();
                            picList.add(weibo.getPictureUrl());
                            Intent intent = new Intent(WeiboDetailActivity.this, PicScanActivity.class);
                            intent.putExtra("url_list", (ArrayList<String>) picList);
                            intent.putExtra("index", 0);
                            startActivity(intent);

                        }
                    });

                }
            } else {
                layoutHeaderPic.setVisibility(View.GONE);
            }

            // 处理视频 begin
            if (weibo.isHaveVideo()) {
                // The video preview and the picture are handled independently, so a post can show
                // both.
                layoutHeaderVideo.setVisibility(View.VISIBLE);
                imageViewHeaderVideoPic.setAdjustViewBounds(true);
                finalBitmap.display(imageViewHeaderVideoPic, weibo.getVideoPreviewUrl());
                // The tag carries the Weibo so the listener reads the post bound at display time
                // from the clicked view.
                imageViewHeaderVideoPic.setTag(weibo);
                imageViewHeaderVideoPic.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Weibo w = (Weibo) v.getTag();
                        // Video type 1 plays in the app's PlayerActivity; type 2 opens the URL in
                        // whatever app handles ACTION_VIEW; any other type does nothing when
                        // tapped.
                        if (w.getVideoType() == 1) {
                            Intent intent = new Intent(WeiboDetailActivity.this, PlayerActivity.class);
                            intent.putExtra("url", w.getVideoUrl());
                            startActivity(intent);
                        } else if (w.getVideoType() == 2) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(w.getVideoUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                layoutHeaderVideo.setVisibility(View.GONE);
            }
            // 处理视频 end

        } else {
            // Deleted posts show only the notice; the counts, source and forwarded block below are
            // still filled in.
            layoutHeaderPic.setVisibility(View.GONE);
            layoutHeaderVideo.setVisibility(View.GONE);
            textViewHeaderContent.setText("该微博已被删除");
            textViewHeaderContent.setTextColor(getResources().getColor(R.color.red));
        }

        // The labels carry the counts from the current weibo, so they update when loadWeibo
        // replaces it.
        radioButtonHeaderReply.setText("转发: " + weibo.getForwardCount());
        radioButtonHeaderComment.setText("评论: " + weibo.getCommentCount());
        textViewHeaderSource.setText("来自: " + WeiboUtil.getSource(weibo));

        // The forwarded original is drawn like the main post but with an "@name:" prefix. Its
        // picture always opens the viewer and never gets the business jump handling.
        if (weibo.isHaveReply()) {
            layoutHeaderReply.setVisibility(View.VISIBLE);
            final Weibo replyWeibo = weibo.getReplyWeibo();

            // 判断微博是否被删除
            if (replyWeibo.getWeiboDelFlag() == 1) {

                // With a user named Ann and content "hi", this builds "@Ann:hi" before the spans
                // are applied, so the mention is colored too.
                String replyContent = "@" + replyWeibo.getUser().getName() + ":" + replyWeibo.getContent();

                SpannableStringBuilder replySsb = new SpannableStringBuilder(replyContent);

                replySsb = WeiboUtil.colorContent(this, replySsb);
                replySsb = WeiboUtil.linkContent(this, replySsb, weiboGroup);
                replySsb = WeiboUtil.faceContent(this, replySsb);

                textViewHeaderReplyContent.setText(replySsb);
                textViewHeaderReplyContent.setMovementMethod(LinkMovementMethod.getInstance());

                // 显示跳转
                boolean haveReplyJump = WeiboUtil.jumpExtra(WeiboDetailActivity.this, buttonHeaderReplyJump,
                        replyWeibo);
                // As with the main post, the button is only made visible here when a jump target
                // exists.
                if (haveReplyJump) {
                    buttonHeaderReplyJump.setVisibility(View.VISIBLE);
                }

                // Uses replyWeibo captured as final, so the viewer opens the original's full
                // picture, not the forwarding post's.
                if (replyWeibo.isHavePic()) {
                    layoutHeaderReplyPic.setVisibility(View.VISIBLE);
                    imageViewHeaderReplyPic.setAdjustViewBounds(true);
                    finalBitmap.display(imageViewHeaderReplyPic, replyWeibo.getThumbnailUrl());
                    imageViewHeaderReplyPic.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            final List<String> picList = new ArrayList<String>();
                            picList.add(replyWeibo.getPictureUrl());
                            Intent intent = new Intent(WeiboDetailActivity.this, PicScanActivity.class);
                            intent.putExtra("url_list", (ArrayList<String>) picList);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        }
                    });
                } else {
                    layoutHeaderReplyPic.setVisibility(View.GONE);
                }

                // 处理视频 begin
                if (replyWeibo.isHaveVideo()) {
                    // The video logic is the same as the main post's: type 1 plays in
                    // PlayerActivity, type 2 goes to ACTION_VIEW.
                    layoutHeaderReplyVideo.setVisibility(View.VISIBLE);
                    imageViewHeaderReplyVideoPic.setAdjustViewBounds(true);
                    finalBitmap.display(imageViewHeaderReplyVideoPic, replyWeibo.getVideoPreviewUrl());
                    imageViewHeaderReplyVideoPic.setTag(replyWeibo);
                    imageViewHeaderReplyVideoPic.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Weibo rw = (Weibo) v.getTag();
                            if (rw.getVideoType() == 1) {
                                Intent intent = new Intent(WeiboDetailActivity.this, PlayerActivity.class);
                                intent.putExtra("url", rw.getVideoUrl());
                                startActivity(intent);
                            } else if (rw.getVideoType() == 2) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(rw.getVideoUrl());
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    layoutHeaderReplyVideo.setVisibility(View.GONE);
                }
                // 处理视频 end
            } else {
                // A deleted original keeps the forwarded block visible but shows only the red
                // notice in it.
                layoutHeaderReplyPic.setVisibility(View.GONE);
                layoutHeaderReplyVideo.setVisibility(View.GONE);
                textViewHeaderReplyContent.setText("该微博已被删除");
                textViewHeaderReplyContent.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            layoutHeaderReply.setVisibility(View.GONE);
        }

        // showHeader runs again after each reload, so this listener is replaced each time.
        radioGroupHeader.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rbItemWeiboDetailFlowReply:
                    // Swaps the adapter to the chosen tab's list; the items already loaded there
                    // stay and are shown at once.
                    adapter.setWeibos(replyWeibos);
                    break;
                case R.id.rbItemWeiboDetailFlowComment:
                    adapter.setWeibos(commentWeibos);
                    break;
                }
                adapter.notifyDataSetChanged();
                // Resetting the lazy list after the swap lets loading resume for the newly shown
                // tab.
                lazyLoadListView.reset();
            }
        });

    }

    /**
     * Wires the title bar buttons: the left one closes the screen.
     */
    private void initBottomBar() {
        buttonBottomLeft = (Button) findViewById(R.id.btn_left);
        buttonBottomRight = (Button) findViewById(R.id.btn_right);

        // The right button is hidden, so its refresh listener below only fires if something makes
        // it visible again. It still serves as the popup's anchor.
        buttonBottomRight.setVisibility(View.GONE);
        int[] location = new int[2];
        buttonBottomRight.getLocationOnScreen(location);
        buttonBottomLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonBottomRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();
            }
        });

    }

    /**
     * type = 1 转发 type = 2 评论
     * 
     * @param curType
     *            刷新转发和评论，curType为当前显示类型
     */
    private void loadCommentOrReply(int curType) {
        // Cleared only by the handler on a result, a stale result or a network error.
        isLoading = true;
        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
        paramList.add(new RequestParameter("message_type", String.valueOf(curType)));
        paramList.add(new RequestParameter("message_id", String.valueOf(weibo.getId())));

        // Cursor paging: an empty list asks from since_id 0, otherwise max_id is the id of the
        // last loaded item. For example, with comments 910, 905 and 900 loaded, the next request
        // sends max_id "900".
        switch (curType) {
        case TYPE_REPLY:
            if (replyWeibos.size() == 0) {
                paramList.add(new RequestParameter("since_id", "0"));
            } else {
                String max_id = String.valueOf(replyWeibos.get(replyWeibos.size() - 1).getId());
                paramList.add(new RequestParameter("max_id", max_id));
            }
            break;

        case TYPE_COMMENT:
            if (commentWeibos.size() == 0) {
                paramList.add(new RequestParameter("since_id", "0"));
            } else {
                String max_id = String.valueOf(commentWeibos.get(commentWeibos.size() - 1).getId());
                paramList.add(new RequestParameter("max_id", max_id));
            }
            break;
        }

        // The page number is fixed at 1 and the size at 10; moving forward relies on max_id alone.
        paramList.add(new RequestParameter("page_num", "1"));
        paramList.add(new RequestParameter("page_size", "10"));

        // curType is passed along so the response comes back with it as msg.obj, which the handler
        // casts to Integer to tell forwards from comments.
        LoadData.loadPost(this, handler, curType, MSG_LOAD_COMMENT_OR_REPLY, MSG_NETWORK_ERROR, paramList,
                "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/getcomments");
    }

    /**
     * Fetches the server's copy of the post by id; the handler replaces weibo with it and redraws
     * the header.
     */
    private void loadWeibo() {
        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
        paramList.add(new RequestParameter("id", String.valueOf(weibo.getId())));

        LoadData.loadPost(this, handler, MSG_LOAD_WEIBO, MSG_NETWORK_ERROR, paramList,
                "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/show");
    }

    /**
     * Empties both tabs and reloads the post, ignoring calls that come within 2 seconds of the
     * last accepted one.
     */
    private void refresh() {
        // With lastRefreshTime 10000 and a call at 11500, the gap of 1500 is under 2000, so the
        // call returns without changing anything.
        if (System.currentTimeMillis() - lastRefreshTime < 2000) {
            return;
        }

        lastRefreshTime = System.currentTimeMillis();
        commentWeibos.clear();
        replyWeibos.clear();

        // Also clears whatever list the adapter reports holding. notifyDataSetInvalidated tells
        // the list view its old rows are gone.
        adapter.getWeibos().clear();
        adapter.notifyDataSetInvalidated();
        lazyLoadListView.reset();

        // Only the post is requested here; the tab lists fill again through lazy loading after the
        // reset.
        loadWeibo();
    }

    /**
     * Opens the compose screen as a comment, passing the post and its context objects; request
     * code TYPE_COMMENT.
     */
    private void comment() {
        Intent intentComment = new Intent(this, WeiboNewActivity.class);
        intentComment.putExtra("type", TYPE_COMMENT);
        intentComment.putExtra("weibo", weibo);
        intentComment.putExtra("weibogroup", weiboGroup);
        intentComment.putExtra("weiboactive", weiboActive);
        intentComment.putExtra("sortType", sortType);
        startActivityForResult(intentComment, TYPE_COMMENT);
    }

    /**
     * Same as comment() but for a forward, with TYPE_REPLY as both the type extra and the request
     * code.
     */
    private void reply() {
        Intent intentReply = new Intent(this, WeiboNewActivity.class);
        intentReply.putExtra("type", TYPE_REPLY);
        intentReply.putExtra("weibo", weibo);
        intentReply.putExtra("weibogroup", weiboGroup);
        intentReply.putExtra("weiboactive", weiboActive);
        intentReply.putExtra("sortType", sortType);
        startActivityForResult(intentReply, TYPE_REPLY);
    }

    private void initMorePop() {
        // The popup is 150 dp wide and as tall as its items, and it is anchored to the right title
        // button.
        morePop = new CustomPopupWindow(this, buttonBottomRight, Utils.dip2px(this, 150.0F), LayoutParams.WRAP_CONTENT);
        morePop.setAnimationStyle(R.style.Animation_PopUp_Center);

        // 判断微博归属用户
        String myId = mSharePreferences.getString("user_id", "0");
        // The ids are compared as strings, so they match only if the stored user_id has exactly
        // the same form as String.valueOf(id); the stored default "0" matches an author id of 0.
        String userId = String.valueOf(weibo.getUser().getId());
        // The item order matters: share is always at position 0 and delete, when present, at
        // position 1, which is what the click switch expects.
        if (myId.equals(userId)) {
            isMyWeibo = true;
            // 分享, 删除微博
            morePop.add(R.drawable.ic_weiban2, "分享");
            morePop.add(R.drawable.ic_weiban, "删除");
        } else {
            isMyWeibo = false;
            // 分享
            morePop.add(R.drawable.ic_weiban2, "分享");
        }

        // Positions map to the items added above; position 1 only exists for the author's own
        // posts.
        morePop.setOnItemClickListener(new ItemClickListener() {

            @Override
            public void itemClick(AdapterView<?> parent, View view, int position, long id) {
                // Share opens an SMS composer with no recipient and a body built from the post.
                switch (position) {
                case 0:// 分享
                    morePop.dismiss();
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);

                    // Own posts send bare content; other users' posts get an "@name: " prefix. For
                    // example, a post by Ann saying "hi" becomes "@Ann: hi".
                    if (!weibo.isHaveReply()) {
                        if (isMyWeibo) {// 是当前用户
                            mIntent.putExtra("sms_body", weibo.getContent());
                        } else {// 不是当前用户
                            mIntent.putExtra("sms_body", "@" + weibo.getUser().getName() + ": " + weibo.getContent());
                        }
                    } else {
                        Weibo replyWeibo = weibo.getReplyWeibo();
                        if (isMyWeibo) {
                            mIntent.putExtra("sms_body",
                                    weibo.getContent() + "\n" + "@" + replyWeibo.getUser().getName() + ":"
                                            + replyWeibo.getContent());
                        } else {// 不是当前用户
                            // For someone else's forward, the body is two lines: the forwarder's
                            // "@name: content", then the original prefixed with "转发来自@".
                            mIntent.putExtra("sms_body", "@" + weibo.getUser().getName() + ": " + weibo.getContent()
                                    + "\n" + "转发来自@" + replyWeibo.getUser().getName() + ":" + replyWeibo.getContent());
                        }
                    }

                    startActivity(mIntent);
                    break;

                case 1:// 删除
                    morePop.dismiss();
                    // Deletion still requires isMyWeibo here even though the item is only added
                    // for the author.
                    if (isMyWeibo) {
                        showDeleteWeiboDialog();
                    }
                    break;
                }
                morePop.dismiss();
            }
        });
    }

    /**
     * Runs on every return from the compose screen, whatever the request or result code, so a
     * cancelled compose also reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Still subject to refresh's 2 second throttle.
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created during construction on the main thread, so the network results for all requests are
     * handled on that thread and may touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_LOAD_COMMENT_OR_REPLY:
                try {
                    // The type that was sent with the request, put back by LoadData as msg.obj.
                    int curType = (Integer) msg.obj;// 当前显示类型
                    // If the user switched tabs while the request was running, the page is dropped
                    // rather than appended to the wrong list. The flag is cleared and the list
                    // reset so the visible tab can load.
                    if (curType != (radioButtonHeaderReply.isChecked() ? TYPE_REPLY : TYPE_COMMENT)) {
                        // 已切换到另一页: 丢弃此结果, 加载当前页
                        isLoading = false;
                        lazyLoadListView.reset();
                        break;
                    }
                    String resultString = msg.getData().getString("success");
                    if (WeiboUtil.isResultSuccess(resultString)) {
                        List<Weibo> resultWeibos = WeiboUtil.json2Weibos(resultString);

                        // An empty page sets a tab-specific no-data message whose tap opens the
                        // matching compose screen. loadEnd then stops further loading for this
                        // tab.
                        if (resultWeibos.size() == 0) {// 如果该条微博无转发或跟帖
                            if (curType == TYPE_COMMENT) {
                                lazyLoadListView.setNoDataMsg("还没有评论,赶紧来评论吧");
                                lazyLoadListView.setMsgOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        comment();
                                    }
                                });
                            } else if (curType == TYPE_REPLY) { // 转发
                                lazyLoadListView.setNoDataMsg("还没有转发,赶紧来转发吧");
                                lazyLoadListView.setMsgOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        reply();
                                    }
                                });
                            }
                            lazyLoadListView.loadEnd();
                        } else {
                            // New items are appended, so the last element, which feeds the next
                            // max_id, is always the newest page's last item.
                            switch (curType) {
                            case TYPE_REPLY:
                                replyWeibos.addAll(resultWeibos);
                                adapter.setWeibos(replyWeibos);
                                break;

                            case TYPE_COMMENT:
                                commentWeibos.addAll(resultWeibos);
                                adapter.setWeibos(commentWeibos);
                                break;
                            }

                            adapter.notifyDataSetChanged();
                            // Signals the lazy list that more pages may follow, so a later scroll
                            // can call onLoadMore again.
                            lazyLoadListView.loadSuccess();
                        }
                    } else {
                        // A response that is not successful only shows a toast; the list keeps
                        // what it had.
                        switch (curType) {
                        case TYPE_REPLY:
                            Toast.makeText(WeiboDetailActivity.this, "加载微博转发失败", Toast.LENGTH_SHORT).show();
                            break;

                        case TYPE_COMMENT:
                            Toast.makeText(WeiboDetailActivity.this, "加载微博评论失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // This is reached on every branch that does not throw, letting the next page
                    // request start.
                    isLoading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MSG_LOAD_WEIBO:
                try {
                    String resultString = msg.getData().getString("success");
                    // A successful response holds the post as a JSON string under the "weibo" key.
                    if (WeiboUtil.isResultSuccess(resultString)) {
                        JSONObject resultJsonObject = new JSONObject(resultString);
                        // Replacing weibo changes what later shares, comments, forwards and
                        // deletes use, but not the popup items or isMyWeibo, which were set once.
                        weibo = WeiboUtil.json2Weibo(resultJsonObject.optString("weibo"));
                        showHeader();
                    } else {
                        Toast.makeText(WeiboDetailActivity.this, "加载微博详情失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // After a successful delete, the progress dialog is dismissed and the screen closes,
            // since the post no longer exists.
            case DELETE_WEIBO_SUCCESS:
                Toast.makeText(WeiboDetailActivity.this, "删除微博成功", Toast.LENGTH_SHORT).show();
                dismissProgressDislog();
                finish();
                break;
            // Shared by all three requests; clearing isLoading lets load-more retry after a failed
            // page.
            case MSG_NETWORK_ERROR:
                Toast.makeText(WeiboDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                isLoading = false;
                break;
            }

        }
    };

    /**
     * 删除微博
     */
    public void showDeleteWeiboDialog() {
        // Asks for confirmation before deleting; only the positive button sends the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认删除微博吗?");
        // delWeibo reports back through this activity's handler, with DELETE_WEIBO_SUCCESS on
        // success or MSG_NETWORK_ERROR on failure.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WeiboUtil.delWeibo(WeiboDetailActivity.this, mSharePreferences, handler, DELETE_WEIBO_SUCCESS,
                        MSG_NETWORK_ERROR, weibo);
            }
        });
        // The cancel listener is empty; the dialog closes without deleting anything.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

}
