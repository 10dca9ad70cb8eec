/*
 * Fills an introduction panel for one piece of content and lets the viewer act on it. onRefresh
 * receives a ContentResponseBean, and refreshData passes it on to the work details, the author
 * block and a paged list of the author's other works. The list grows through scrollLoadMore, which
 * advances the shared current offset and reuses getOtherWorkInfos. Collect, like, follow and share
 * clicks go through onClick, which checks network and login and posts requests through
 * HttpPostExecute. Their listener classes update the icons, the collState and followState flags
 * and the toasts once the server answers. initView must run before onRefresh, because refreshData
 * clears contentList and notifies the adapter, and initData creates both.
 */
package com.torbelio.voice.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.torbelio.voice.ui.activity.MusicianActivity;
import com.torbelio.voice.ui.activity.UserDetailActivity;
import com.solvifen.alaya.bean.CollectionRequstBean;
import com.solvifen.alaya.bean.ContentResponseBean;
import com.solvifen.alaya.bean.DefaultResponseBean;
import com.solvifen.alaya.bean.FollwRequstBean;
import com.solvifen.alaya.bean.LikeRequstBean;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.OtherContentListRequstBean;
import com.solvifen.alaya.bean.OtherContentResponseBean;
import com.solvifen.alaya.bean.OtherContentResultBean;
import com.solvifen.alaya.bean.SharePlatformBean;
import com.solvifen.alaya.image.CircularImage;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.dialog.MediaDialog;
import com.solvifen.alaya.server.HttpPostExecute;
import com.solvifen.alaya.tag.Tag;
import com.solvifen.alaya.tag.TagLinkView;
import com.solvifen.alaya.ui.adapter.OtherWorksAdapter;
import com.solvifen.alaya.ui.views.ExpandableTextView;
import com.solvifen.alaya.ui.views.IntroductionScrollView;
import com.solvifen.alaya.ui.views.OtherWorksListView;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.NumericalConversionUtil;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.utils.UserUtils;
import com.solvifen.base.BaseFragment;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 视频简介
 */
public class FragIntroduction extends BaseFragment implements View.OnClickListener {
    // 头像
    private CircularImage headPortrait;
    /**
     * Author name and description shown beside the avatar; the description falls back to a prompt
     * string when the author has none.
     */
    private TextView authorNameTv, authorDescTv;
    /**
     * Follow toggle, hidden when the author is the logged-in user and styled by reSetFollowUI from
     * followState.
     */
    private Button followBt;
    // 标题
    private TextView titleTv;
    // 发布日期
    private TextView releaseDateTv;
    // 播放次数
    private TextView playTimesTv;
    //分享 收藏 喜欢按钮
    private LinearLayout shareLay, collectionLay, loveLoy;
    //收藏图标 点赞图标
    private ImageView collectionIv, loveIv;
    //文本控件
    private ExpandableTextView expandableTv;
    // slidingView
    private IntroductionScrollView scrollView;
    //用户
    private RelativeLayout userInfoLay;
    //listview
    private OtherWorksListView listView;
    //Adapter
    private OtherWorksAdapter adapter;
    //数据对象
    private ArrayList<OtherContentResultBean> contentList;
    //当前起始位置
    private int current = 0;
    /**
     * Page size: each request for other works asks for this many items, and scrollLoadMore
     * advances current by the same amount.
     */
    private int number = 8;
    /**
     * Total number of other works reported by the last successful list response. It is compared
     * with current to decide whether more pages remain, and refreshData resets it to 0 for each
     * new work.
     */
    private int count = 0;
    //标签
    private TagLinkView tagView;
    //当前数据对象
    private ContentResponseBean.ResultContentBean resultBean;
    // 当前作品是否是收藏状态
    private boolean collState;
    // 无其他作品提示
    private TextView notOtherWorksTv;
    // 是否关注
    private boolean followState;

    /**
     * 更新数据对象
     *
     * @param obj
     */
    @Override
    public void onRefresh(Object obj) {

        // The base fragment handles the refresh first; only a ContentResponseBean payload updates
        // this panel, and any other object is ignored.
        super.onRefresh(obj);
        if (obj != null && obj instanceof ContentResponseBean) {

            refreshData((ContentResponseBean) obj);
        }
    }

    /**
     * 更新数据
     *
     * @param bean
     */
    private void refreshData(ContentResponseBean bean) {

        // A response without a result leaves the whole panel, including the old list, as it was.
        resultBean = bean.getResult();
        if (resultBean != null) {

            refreshWorkInfo();
            refreshUserInfo();
            // Paging restarts for the new work. The offset and total go back to 0, and the
            // previous work's rows are cleared and the adapter notified before the first page at
            // start 0 is requested, so old and new rows never mix.
            current = 0;
            count = 0;
            contentList.clear();
            adapter.notifyDataSetChanged();
            getOtherWorkInfos();
        }
    }

    /**
     * 初始化view
     *
     * @param view
     */
    @Override
    public void initView(View view) {

        //标题
        titleTv = ApiUtils.getView(view, R.id.work_title);
        //发布日期
        releaseDateTv = ApiUtils.getView(view, R.id.release_date_tv);
        //播放次数
        playTimesTv = ApiUtils.getView(view, R.id.play_times_tv);
        //分享 收藏 喜欢按钮
        shareLay = ApiUtils.getView(view, R.id.share_lay);
        collectionLay = ApiUtils.getView(view, R.id.collection_lay);
        collectionIv = ApiUtils.getView(view, R.id.collection_iv);
        loveLoy = ApiUtils.getView(view, R.id.love_loy);
        loveIv = ApiUtils.getView(view, R.id.love_iv);
        //文本控件
        expandableTv = ApiUtils.getView(view, R.id.etv);
        //头像
        headPortrait = ApiUtils.getView(view, R.id.head_portrait);
        authorNameTv = ApiUtils.getView(view, R.id.author_name_tv);
        authorDescTv = ApiUtils.getView(view, R.id.author_profile_tv);
        //关注
        followBt = ApiUtils.getView(view, R.id.follow_bt);
        //有关该作者的其他作品
        scrollView = ApiUtils.getView(view, R.id.introduction_scrollview);
        //listview数据列表
        listView = ApiUtils.getView(view, R.id.other_works_listView);
        // Shown instead of the list when the server reports no other works.
        notOtherWorksTv = ApiUtils.getView(view, R.id.not_other_works_tv);
        //tagView容器
        tagView = ApiUtils.getView(view, R.id.tag_link_view);
        //切换到个人播放页
        userInfoLay = ApiUtils.getView(view, R.id.user_info_lay);
        //初始化数据
        initData();
    }

    /**
     * 数据设置
     */
    private void initData() {

        // All five clicks are handled by this fragment, and onClick tells them apart by view id,
        // so these views must match the cases there.
        shareLay.setOnClickListener(this);
        collectionLay.setOnClickListener(this);
        loveLoy.setOnClickListener(this);
        followBt.setOnClickListener(this);
        userInfoLay.setOnClickListener(this);
        // The list and adapter are created once here and refilled in place later; refreshData and
        // upDateListView depend on them being non-null.
        contentList = new ArrayList<>();
        adapter = new OtherWorksAdapter(mActivity, contentList);
        listView.setAdapter(adapter);
        // Row position i indexes contentList directly, since the adapter was built on that same
        // list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                clickTransPlayPage(i);
            }
        });
        // The scroll view reports reaching its loading point through this callback, which drives
        // paging of the other works.
        scrollView.setOnIntroductionScrollView(new IntroductionScrollView.OnIntroductionScrollView() {
            @Override
            public void scrollViewListener() {

                scrollLoadMore();
            }
        });
    }

    /**
     * 加载更多
     */
    private void scrollLoadMore() {
        //判断
        if (resultBean != null && listView != null) {

            // More pages remain while the offset is below the server total. With count 20,
            // successive scrolls request starts 8, 16 and 24; after the answer for 24, current is
            // no longer below count and the list is marked complete.
            if (current < count) {

                current += number;
                //请求数据
                getOtherWorkInfos();
            } else {

                // No request is made once the offset has reached the total; the list only shows
                // its finished state.
                listView.loadingAllComplete();
            }
        }
    }

    /**
     * 切换下一个视频页
     *
     * @param index
     */
    private void clickTransPlayPage(int index) {
        //首先安全判断
        if (contentList == null || contentList.size() <= index) {

            // Returns quietly for a position outside the loaded rows.
            return;
        }
        //基本数据非空判断
        String contentId = contentList.get(index).get_id() == null ? "" : contentList.get(index).get_id();
        //获得缩略图
        String thumbnail = contentList.get(index).getPhoto() == null ? "" : contentList.get(index).getPhoto();
        String contentUrl = contentList.get(index).getAttach() == null ? "" : contentList.get(index).getAttach();
        //当前用户id
        String userId = contentList.get(index).getFrom().get_id() == null ? "" : contentList.get(index).getFrom().get_id();
        // Stops the shared player instance before the play page for the selected work opens.
        MediaPlayerInstance.getInstance().stopPlayback();
        Intent intent = new Intent(mActivity, MediaPlayActivity.class);
        // The selected work's photo, attachment, author id and content id go to MediaPlayActivity
        // as one MediaPlayBean under the videoDetails extra; missing values were turned into empty
        // strings above.
        MediaPlayBean mediaPlayBean = new MediaPlayBean();
        mediaPlayBean.setPhoto(thumbnail);
        mediaPlayBean.setAttach(contentUrl);
        mediaPlayBean.setUserId(userId);
        mediaPlayBean.setContentId(contentId);
        intent.putExtra("videoDetails", mediaPlayBean);
        startActivity(intent);
    }

    /**
     * 作品信息
     */
    private void refreshWorkInfo() {

        // Guards direct calls; refreshData already checks resultBean before calling this.
        if (resultBean == null) {

            return;
        }
        //标题
        String title = resultBean.getTitle() == null ? "" : resultBean.getTitle();
        titleTv.setText(title);
        //时间
        String time = resultBean.getCreate() == null ? "" :
                DateTimeUtil.getDataTime(DateTimeUtil.sqlTimeToLocalTime(resultBean.getCreate()))[0];
        // The creation time is converted to local time, and only the first element of the array
        // from getDataTime is shown; a missing time leaves the label empty.
        releaseDateTv.setText(time);
        //播放次数
        Integer playTime = resultBean.getPlay_len();
        int t_conume = Integer.valueOf(playTime) == null ? 0 : resultBean.getPlay_len();
        // The play count is passed to NumericalConversionUtil as a long before display.
        String playTimes = NumericalConversionUtil.conversion(Long.valueOf(String.valueOf(t_conume)), 2);
        playTimesTv.setText(playTimes);
        //文本内容
        String masterText = resultBean.getBody() == null ? "" : resultBean.getBody();
        // Leading and trailing whitespace of the body is trimmed before it enters the expandable
        // text view.
        expandableTv.setText(masterText.toString().trim());
        //喜欢 收藏
        worksImageState(resultBean);
        //tag
        String[] tags = resultBean.getTags() == null ? null : resultBean.getTags();
        // A null tag array makes drawTagData do nothing, so the tag view keeps whatever tags it
        // showed before.
        drawTagData(tags);
    }

    /**
     * tag Web数据
     */
    private void drawTagData(String[] tags) {

        // Does nothing when the tag view or the tag array is null.
        if (tagView != null && tags != null) {

            // Old tags are cleared before the new ones are added, and drawTags is called once
            // after the loop so the view is laid out for the full set.
            tagView.ClearTagsData();
            for (int index = 0; index < tags.length; index++) {

                Tag tag = new Tag(1, tags[index]);
                tagView.add(tag);
            }
            //重新绘制
            tagView.drawTags();
        }
    }

    /**
     * 用户信息
     */
    private void refreshUserInfo() {

        if (resultBean == null) {

            return;
        }
        ContentResponseBean.ResultContentBean.ResultContentFromBean bean = resultBean.getFrom();
        // Without author data, the avatar, name, description and follow state keep their previous
        // values.
        if (bean != null) {

            //头像
            String photo = bean.getPhoto();
            // A null or empty photo leaves the previous avatar image in place.
            if (photo != null && !photo.equals("")) {

                String subPhoto = photo.substring(0, 4);
                // Photo paths that don't begin with http get the upload base prefixed, and full
                // URLs pass through unchanged.
                if (!subPhoto.equals("http")) {

                    photo = "https://media.example/upload/" + photo;
                }
                //赋值头像
                ImageLoader.getInstance().displayImage(photo, headPortrait);
            }
            //名称
            String userName = bean.getNickname() == null ? "" : bean.getNickname();
            authorNameTv.setText(userName);
            //描述
            String introduction = bean.getDesc() == null ? "" : bean.getDesc();
            //描述为空是提醒介绍
            if (introduction.equals("")) {

                // An author without a description gets a prompt string from resources instead of a
                // blank line.
                introduction = getResources().getString(R.string.comment_introduction_content);
            }
            //赋值
            authorDescTv.setText(introduction);
            //关注
            String[] follows = bean.getFans() == null ? null : bean.getFans();
            String fromId = bean.get_id();
            // Visibility depends only on whether the author is the logged-in user; the follow
            // styling from isFollow is applied either way.
            isShowFollow(fromId);
            isFollow(follows);
        }
    }

    /**
     * 发布个人是否显示关注
     */
    private void isShowFollow(String id) {

        // The button is hidden only when the logged-in user's id equals the author id.
        String loginId = UserUtils.getLoginUserId(mActivity);
        if (loginId.equals(id)) {

            followBt.setVisibility(View.GONE);
        } else {

            followBt.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 是否关注
     */
    private void isFollow(String[] follows) {

        // Without a fans list or a logged-in user, followState and the button styling keep their
        // previous values.
        if (follows == null || !UserUtils.loginState(mActivity)) {

            return;
        }
        //当前登录用户id
        String loginUserId = UserUtils.getLoginUserId(mActivity);
        // The viewer counts as following when their login id appears in the fans array; the result
        // sets both followState and the button look.
        reSetFollowUI(Arrays.asList(follows).contains(loginUserId));
    }

    /**
     * 更新数据
     *
     * @param contentList
     */
    private void upDateListView(ArrayList<OtherContentResultBean> contentList) {

        // Returns if initData has not yet created the list and adapter.
        if (this.contentList == null || adapter == null) {

            return;
        }
        // Each page is appended, so the list grows across scrollLoadMore calls until refreshData
        // clears it.
        this.contentList.addAll(contentList);
        //刷新
        adapter.notifyDataSetChanged();
        //加载完成
        listView.LoadingComplete();
        scrollView.loadingComponent();
        //数量一致刷新
        if (current >= count) {

            listView.loadingAllComplete();
        }
    }

    /**
     * 其他作品请求数据
     */
    private void getOtherWorkInfos() {

        // Without the current work or its author there is nothing to query, so no request is sent
        // and the list stays as it is.
        if (resultBean == null) {

            return;
        }
        ContentResponseBean.ResultContentBean.ResultContentFromBean bean = resultBean.getFrom();
        if (bean == null) {
            return;
        }
        //请求bean
        OtherContentListRequstBean mBean = new OtherContentListRequstBean();
        mBean.setContext(mActivity);
        //设置起始值
        mBean.setStart(current);
        //数量
        mBean.setCount(number);
        //发布人
        String fromId = bean.get_id();
        // The author's id selects whose works are listed, and the current work's id is sent
        // alongside it in the not field.
        mBean.setFrom(fromId);
        // 当前作品id
        mBean.setNot(resultBean.get_id());
        //请求数据
        HttpPostExecute.upDateUserOtherWorksListExecute(mBean, new onUserOtherWorksListLisener());
    }

    /**
     * 其他作品返回数据
     */
    private class onUserOtherWorksListLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object response) {

            OtherContentResponseBean mBean = (OtherContentResponseBean) response;
            // Only a non-null response with code 0 is applied, and anything else shows the failure
            // toast. count is stored before upDateListView runs because that method compares
            // current with it to decide whether every page is loaded.
            if (mBean != null && mBean.getCode() == 0) {
                // 数据
                ArrayList<OtherContentResultBean> contentList = mBean.getContentList();
                //数量
                count = mBean.getCount();
                //更新页面
                upDataListViewUI(count);
                //赋值
                upDateListView(contentList);
            } else {

                netWorkError();
            }
        }

        @Override
        public void onError() {

            // Transport failures show the same toast as unexpected response codes.
            netWorkError();
        }
    }

    /**
     * 判断更新页面
     *
     * @param count
     */
    private void upDataListViewUI(int count) {

        // A total of 0 or less swaps the list for the no-other-works label, and any positive total
        // shows the list again after an earlier empty author.
        if (count <= 0) {
            // 当前数量为0
            notOtherWorksTv.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {

            // 当前数据个数不为0
            notOtherWorksTv.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示状态
     *
     * @param desBean
     */
    private void worksImageState(ContentResponseBean.ResultContentBean desBean) {

        // Both flags default to false, so a null bean shows both icons unselected.
        boolean collected = false;
        boolean liked = false;
        if (desBean != null) {

            collected = Boolean.valueOf(desBean.isCollected()) == null ? false : desBean.isCollected();
            liked = Boolean.valueOf(desBean.isLiked()) == null ? false : desBean.isLiked();
        }

        //set collection
        if (collected) {
            collectionIv.setBackgroundResource(R.drawable.introduction_collection_bt_p);
            // collState mirrors the collected icon and is what collection sends as its cancel
            // flag, so it must be set here for each new work.
            collState = true;
        } else {
            collectionIv.setBackgroundResource(R.drawable.introduction_collection_bt);
            collState = false;
        }
        //set love
        if (liked) {
            // The liked state is not kept in a field; the icon changes later only from the code
            // the like request returns.
            loveIv.setBackgroundResource(R.drawable.introduction_love_bt_p);
        } else {
            loveIv.setBackgroundResource(R.drawable.introduction_love_bt);
        }
    }

    /**
     * 网络错误提示
     */
    private void netWorkError() {

        // Shared failure toast for every request in this class, used for both transport errors and
        // unexpected response codes.
        ToastManager.show(R.string.network_response_fail);
    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Dispatches on the ids registered in initData; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.collection_lay:
                collection();
                break;
            case R.id.love_loy:
                like();
                break;
            case R.id.follow_bt:
                follow();
                break;
            case R.id.share_lay:
                share();
                break;
            case R.id.user_info_lay:
                userInfo();
                break;
        }
    }

    /**
     * 个人信息
     */
    private void userInfo() {

        // Viewing the author's profile needs a login; otherwise the login flow opens instead.
        if (UserUtils.loginState(mActivity)) {
            //当前用户id
            if (resultBean != null) {

                String fromId = resultBean.getFrom().get_id();
                if (fromId != null) {

                    Intent intent;
                    String loginId = UserUtils.getLoginUserId(mActivity);
                    // The viewer's own work opens MusicianActivity with no extra, while another
                    // author's work opens UserDetailActivity with the author id under _id.
                    if (fromId.equals(loginId)) {

                        intent = new Intent(mActivity, MusicianActivity.class);
                    } else {

                        intent = new Intent(mActivity, UserDetailActivity.class);
                        intent.putExtra("_id", fromId);
                    }
                    startActivity(intent);
                }
            }
        } else {

            UserUtils.intentLogin(mActivity);
        }
    }

    /**
     * 分享
     */
    private void share() {

        //提示网络是否开启
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            // Sharing is refused with a toast when no network is available, before the login
            // check.
            ToastManager.show(R.string.network_conn_status);
            return;
        }
        //判断是否登录了
        if (UserUtils.loginState(mActivity)) {
            //是否可以分享
            if (resultBean != null) {
                //bean
                SharePlatformBean shareBean = new SharePlatformBean();
                shareBean.setContext(mActivity);
                //标题
                String title = resultBean.getTitle() == null ? "" : resultBean.getTitle();
                shareBean.setTitle(title);
                //内容
                String content = resultBean.getBody() == null ? "" : resultBean.getBody();
                shareBean.setText(content);
                //shareImage
                //photo
                String photo = resultBean.getPhoto() == null ? "" : resultBean.getPhoto();
                // The share image path is prefixed the same way as the avatar. Any value not
                // starting with http gets the upload base, including an empty photo.
                if (!photo.startsWith("http")) {

                    photo = "https://media.example/upload/" + photo;
                }
                shareBean.setImageUrl(photo);
                //跳转到网页的url
                String html = "https://media.example/weixin/index.html?";
                //资源id
                String contentId = resultBean.get_id() == null ? "" : resultBean.get_id();
                String resourceId = "resourceId=" + contentId;
                String userId = resultBean.getFrom().get_id() == null ? "" : resultBean.getFrom().get_id();
                String shareUserId = "userId=" + userId;
                // The page link carries the work and the author as query parameters; for content
                // id abc and author u1 it ends in ?resourceId=abc&userId=u1.
                String url = html + resourceId + "&" + shareUserId;
                shareBean.setContentUrl(url);
                //打开分享
                MediaDialog.openShare(mActivity, shareBean , null);
            }
        } else {

            UserUtils.intentLogin(mActivity);
        }
    }

    /**
     * 收藏
     */
    private void collection() {
        //提示网络是否开启
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            // The network check comes before the login check, so an offline viewer sees the toast
            // even when logged out.
            ToastManager.show(R.string.network_conn_status);
            return;
        }
        //判断是否登录
        if (UserUtils.loginState(mActivity)) {

            CollectionRequstBean collBean = new CollectionRequstBean();
            // collState is sent as the cancel flag: true asks to remove the current collection,
            // false to add it.
            if (collState) {

                collBean.setCancel(collState);
                collectionExecute(collBean);
            } else {
                collBean.setCancel(collState);
                collectionExecute(collBean);
            }

        } else {
            UserUtils.intentLogin(mActivity);
        }
    }

    /**
     * 收藏执行
     *
     * @param bean
     */
    private void collectionExecute(CollectionRequstBean bean) {

        // Without a current work the content id falls back to an empty string; _id is the
        // logged-in user.
        String contentId = resultBean != null ? resultBean.get_id() : "";
        String _id = UserUtils.getLoginUserId(mActivity);
        bean.setContext(mActivity);
        bean.set_id(_id);
        bean.setContentId(contentId);
        //提交请求
        HttpPostExecute.upDateUserCollectionExecute(bean, new onUserCollectionResponseLisener());
    }

    /**
     * 收藏请求返回
     */
    private class onUserCollectionResponseLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object response) {

            DefaultResponseBean defBean = (DefaultResponseBean) response;
            // The local state flips only after a code-0 answer, so a failed request leaves the
            // icon and collState unchanged.
            if (defBean != null && defBean.getCode() == 0) {

                collectionSate();
            } else {

                netWorkError();
            }
        }

        @Override
        public void onError() {

            netWorkError();
        }
    }

    /**
     * 修改收藏状态
     */
    private void collectionSate() {
        //判断status 做出修改布局并且修改状态和图片
        if (collState) {
            //设置提示
            collState = false;//这时状态修改为未收藏
            // After a successful cancel, the unselected icon and the cancelled message are shown.
            collectionIv.setBackgroundResource(R.drawable.introduction_collection_bt);
            ToastManager.show(R.string.introduction_cancelled_collection);
        } else {
            //设置提示
            collState = true;//这时状态修改为收藏
            // After a successful add, the selected icon and the collected message are shown.
            collectionIv.setBackgroundResource(R.drawable.introduction_collection_bt_p);
            ToastManager.show(R.string.introduction_already_collection);
        }
    }

    /**
     * 喜欢视频文件
     */
    private void like() {

        //提示网络是否开启
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {

            ToastManager.show(R.string.network_conn_status);
            return;
        }
        //判断是否登录
        if (UserUtils.loginState(mActivity)) {

            // No current like state is sent with the request; the icon is updated only from the
            // code the response carries.
            likeExecute();
        } else {

            UserUtils.intentLogin(mActivity);
        }
    }

    /**
     * 喜欢执行
     */
    private void likeExecute() {

        LikeRequstBean likeBean = new LikeRequstBean();
        //作品id
        String contentId = resultBean != null ? resultBean.get_id() : "";
        //登录用户id
        String userId = UserUtils.getLoginUserId(mActivity);
        likeBean.setContext(mActivity);
        // Here _id carries the content id and userId the logged-in user, unlike the collection
        // request, where _id is the user.
        likeBean.set_id(contentId);
        likeBean.setUserId(userId);
        HttpPostExecute.upDateUserLikeExecute(likeBean, new onUserLikeResponseLisener());
    }

    /**
     * 喜欢反馈
     */
    private class onUserLikeResponseLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object response) {

            DefaultResponseBean defBean = (DefaultResponseBean) response;
            // For likes, a non-zero code is the expected result and goes to likeState; code 0 or a
            // null response shows the failure toast.
            if (defBean != null && defBean.getCode() != 0) {

                likeState(defBean.getCode());
            } else {

                netWorkError();
            }
        }

        @Override
        public void onError() {

            netWorkError();
        }
    }

    /**
     * 反馈数据结果
     *
     * @param code
     */
    private void likeState(int code) {
        // Code 600 selects the heart icon with the joined message, and 601 restores the plain icon
        // with the cancelled message; any other non-zero code changes nothing.
        if (code == 600) {
            //修改界面图像
            loveIv.setBackgroundResource(R.drawable.introduction_love_bt_p);
            ToastManager.show(R.string.introduction_join_like);
        } else if (code == 601) {
            //修改界面图像
            loveIv.setBackgroundResource(R.drawable.introduction_love_bt);
            ToastManager.show(R.string.introduction_canceled_like);
        }
    }

    /**
     * 关注
     */
    private void follow() {
        //提示网络是否开启
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            // As with collect and like, being offline stops the action before the login check.
            ToastManager.show(R.string.network_conn_status);
            return;
        }
        //判断是否登录
        if (UserUtils.loginState(mActivity)) {

            FollwRequstBean followBean = new FollwRequstBean();
            // followState is sent as the cancel flag: true asks to unfollow the author, false to
            // follow.
            if (followState) {

                followBean.setCancel(followState);
                followExecute(followBean);
            } else {
                followBean.setCancel(followState);
                followExecute(followBean);
            }

        } else {
            UserUtils.intentLogin(mActivity);
        }
    }

    /**
     * 关注执行
     */
    private void followExecute(FollwRequstBean followBean) {

        // Without a current work, a bean or an author, no request is sent.
        if (resultBean == null || followBean == null) {

            return;
        }
        ContentResponseBean.ResultContentBean.ResultContentFromBean bean = resultBean.getFrom();
        if (bean == null) {
            return;
        }
        // 用户id
        String to = bean.get_id();
        // from is the logged-in user and to is the author of the current work.
        String from = UserUtils.getLoginUserId(mActivity);
        followBean.setContext(mActivity);
        followBean.setFrom(from);
        followBean.setTo(to);
        HttpPostExecute.upDateUserFollowExecute(followBean, new onUserFollowResponseLisener());
    }

    private class onUserFollowResponseLisener implements HttpPostExecute.OkGoResponseLisener {

        @Override
        public void onSuccess(Object response) {

            DefaultResponseBean defBean = (DefaultResponseBean) response;
            // A code of 0 flips the follow state relative to its current value. Anything else,
            // including a null response, only shows the error toast.
            if (defBean != null && defBean.getCode() == 0) {
                followState();
            } else {
                netWorkError();
            }
        }

        @Override
        public void onError() {

            netWorkError();
        }
    }

    /**
     * 数据结果
     */
    private void followState() {
        //判断关注状态改变关注状态与UI
        if (followState) {

            // 用户已取消关注
            reSetFollowUI(false);
            // reSetFollowUI stores the new value, so the next click sends the opposite cancel
            // flag.
            ToastManager.show(R.string.introduction_canceled_about);
        } else {

            //关注成功
            reSetFollowUI(true);
            ToastManager.show(R.string.introduction_about_success);
        }
    }

    /**
     * 修改 关注布局
     *
     * @param stats
     */
    private void reSetFollowUI(boolean stats) {

        // This is the only place followState is assigned, so the button look always matches the
        // flag.
        followState = stats;
        followBt.setBackgroundResource(followState ? R.drawable.introduction_following_bt : R.drawable.introduction_follow_bt);
        // The label text is the same in both states; only the background and text colour show
        // whether the author is followed.
        followBt.setText(getResources().getString(R.string.introduction_follow));
        followBt.setTextColor(ResourceUtil.getColor(followState ?
                R.color.introduction_bg_color : R.color.introduction_second_third_color));
    }

    /**
     * 布局id
     */
    @Override
    public int setLayoutId() {

        // Layout whose views initView looks up by id.
        return R.layout.a_introduction;
    }
}
