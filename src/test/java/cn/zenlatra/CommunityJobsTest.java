/*
 * Drives the community screens (feed, label drawer, post detail, comments, likes, favourites, my
 * posts, sharing, picture viewer and posting) against the shared in-process backend. Most tests
 * log in with a fixed account, create a post made unique by a nanoTime suffix, then reach it
 * through feed and open. Rows are read from the adapters' item lists rather than from views. List
 * positions are offset by one for the header row. settle, which waits on AppTestBase's reply
 * tracking, runs after each screen change so the assertions see loaded data.
 */
package cn.zenlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.zenlatra.activity.CollectActivity;
import cn.zenlatra.activity.CommentPostActivity;
import cn.zenlatra.activity.CommunityPostActivity;
import cn.zenlatra.activity.CommunityTopicInfoActivity;
import cn.zenlatra.activity.DynamicActivity;
import cn.zenlatra.activity.ImagePagerActivity;
import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.adapter.BaseListAdapter;
import cn.zenlatra.adapter.PhotoAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Comment;
import cn.zenlatra.models.Topic;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.TitleBar;

/** Community jobs C1–C10: posts, labels, comments, likes, favourites, sharing, pictures. */
public class CommunityJobsTest extends AppTestBase {

	private static String unique(String text) {
		// The suffix keeps posts from earlier tests or runs on the same backend from matching the
		// one a test looks for.
		return text + System.nanoTime();
	}

	/** Lets every reply arrive and be handled, and the screens lay out. */
	private static void settle() {
		// The 200 ms of layout can start new requests, so the second wait catches the replies to
		// those.
		awaitReplies();
		advance(200);
		awaitReplies();
	}

	/** What the media chooser sends for the picked pictures; waits until they are compressed for upload. */
	private static void pick(cn.zenlatra.activity.PostPhotoActivity screen, String... paths) {
		// This is the broadcast the app's picture chooser sends. The package limits it to this
		// app, and the "list" extra carries the paths.
		screen.sendBroadcast(new Intent("kmsg_imageSelectedAction").setPackage(screen.getPackageName())
				.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(paths))));
		// Compression runs off the main thread; the screen's compressedPaths list fills once per
		// picked picture.
		waitFor(() -> screen.compressedPaths.size() == paths.length);
	}

	private static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	private static <E> List<E> rows(Activity screen, int id) {
		// The list's adapter is wrapped for its header, so the BaseListAdapter inside holds the
		// items. A null item list is returned as an empty list, so callers can test isEmpty.
		List<E> items = ((BaseListAdapter<E>) ((HeaderViewListAdapter) list(screen, id).getAdapter()).getWrappedAdapter()).getItems();
		return items == null ? new ArrayList<E>() : items;
	}

	private static int indexOf(Activity screen, int id, String content) {
		List<Topic> topics = rows(screen, id);
		for (int i = 0; i < topics.size(); i++) {
			// content.equals is called on the searched text, so a topic without content just
			// doesn't match.
			if (content.equals(topics.get(i).getContent())) {
				return i;
			}
		}
		// -1 means the post isn't in the list (yet); callers wait on that.
		return -1;
	}

	/** Home tabs, then the third tab (community). */
	private static MainActivity feed() {
		MainActivity main = launch(MainActivity.class, new Intent());
		ViewGroup tabs = main.findViewById(R.id.main_bottom);
		// The bar has four tabs once built; index 2 is the community tab.
		waitFor(() -> tabs.getChildCount() == 4);
		tabs.getChildAt(2).findViewById(R.id.btn_menu).performClick();
		// The feed fragment and its list appear after the click, and the rows after the backend
		// replies.
		waitFor(() -> main.findViewById(R.id.listview_communitylife) != null && !rows(main, R.id.listview_communitylife).isEmpty());
		settle();
		return main;
	}

	/** The community tab's view. */
	private static View community(MainActivity main) {
		// Each tab's view is a child of the fragment container; the community one is the child
		// that holds the feed list.
		ViewGroup tabs = main.findViewById(R.id.fragment_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).findViewById(R.id.listview_communitylife) != null) {
				return tabs.getChildAt(i);
			}
		}
		throw new AssertionError("no community tab");
	}

	/** Taps the row of the post in the list and opens the detail screen it starts. */
	private static CommunityTopicInfoActivity open(Activity from, int listId, String content) {
		waitFor(() -> indexOf(from, listId, content) >= 0);
		int i = indexOf(from, listId, content);
		// Position i + 1 skips the header, so row i of the items is the one clicked.
		list(from, listId).performItemClick(null, i + 1, 0);
		// The detail screen is built from the intent the click started, then settled so its post
		// and comments have loaded.
		CommunityTopicInfoActivity info = launch(CommunityTopicInfoActivity.class, nextStarted(from));
		settle();
		return info;
	}

	private static View titleAction(Activity screen, int index) {
		TitleBar bar = (TitleBar) findFirst(screen.getWindow().getDecorView(), TitleBar.class);
		List<View> images = new ArrayList<>();
		collect(bar, ImageView.class, images);
		// The last two ImageViews in the title bar are its actions: index 0 picks the second-last
		// and 1 the last. For example, with four images, index 0 gives images[2].
		return images.get(images.size() - 2 + index);
	}

	private static View findFirst(View root, Class<?> type) {
		List<View> found = new ArrayList<>();
		collect(root, type, found);
		// get(0) throws when no view of the type is found.
		return found.get(0);
	}

	private static void collect(View root, Class<?> type, List<View> found) {
		if (type.isInstance(root)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				collect(((ViewGroup) root).getChildAt(i), type, found);
			}
		}
	}

	private static void clickDialogButton(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<View> texts = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), TextView.class, texts);
		for (View v : texts) {
			// Only a shown view with exactly the text counts, so hidden buttons in the dialog are
			// skipped.
			if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void browsePostsAndFilterByLabelInDrawer() {
		loginAs("13900000000", "123456");
		MainActivity main = feed();
		assertTrue(indexOf(main, R.id.listview_communitylife, "周末一起去中心广场参加邻里节吧！") >= 0);
		assertTrue(indexOf(main, R.id.listview_communitylife, "闲置婴儿车一辆，九成新，有需要的邻居联系我。") >= 0);
		assertTrue(showsText(main.getWindow().getDecorView(), "社区活动"));

		TextView filter = community(main).findViewById(R.id.leftButton);
		assertEquals("筛选", filter.getText().toString());
		filter.performClick();
		ListView labels = main.findViewById(R.id.listview_drawer);
		// The drawer lists the labels with 全部 first. This list has no header, so positions match
		// item indexes.
		assertEquals(Arrays.asList("全部", "推荐", "邻里互助", "二手闲置", "社区活动"),
				((BaseListAdapter<String>) labels.getAdapter()).getItems());
		// Position 3 is 二手闲置, the label every remaining row is checked against below.
		labels.performItemClick(null, 3, 0);
		// A post with another label disappearing shows that the filtered reload has replaced the
		// rows.
		waitFor(() -> indexOf(main, R.id.listview_communitylife, "周末一起去中心广场参加邻里节吧！") < 0);
		List<Topic> shown = rows(main, R.id.listview_communitylife);
		assertFalse(shown.isEmpty());
		for (Topic t : shown) {
			assertEquals("二手闲置", t.getLabel());
		}
	}

	/**
	 * Native graphics mode lets the picked pictures be compressed and decoded into real bitmaps.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void publishPostWithLabelAndPictures() throws Exception {
		loginAs("13900000000", "123456");
		MainActivity main = feed();
		community(main).findViewById(R.id.rightButton).performClick();
		Intent started = nextStarted(main);
		CommunityPostActivity post = launch(CommunityPostActivity.class, started);
		ViewGroup tags = post.findViewById(R.id.rg_topic);
		List<View> buttons = new ArrayList<>();
		collect(tags, android.widget.RadioButton.class, buttons);
		// The first label is selected by default; the click on the third one must change the label
		// the post is stored with.
		assertTrue(((android.widget.RadioButton) buttons.get(0)).isChecked());
		buttons.get(2).performClick();
		String text = unique("出一台旧书架 ");
		((EditText) post.findViewById(R.id.et_topic_content)).setText(text);
		// pick waits until both pictures are compressed, so the submit below uploads both.
		pick(post, picture("shelf1.png"), picture("shelf2.png"));
		post.findViewById(R.id.rightButton).performClick();
		waitFor(post::isFinishing);
		assertEquals(post.getString(R.string.message_submitting_success), toast());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

		// The feed screen reloads when given RESULT_OK for the post screen's request.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		waitFor(() -> indexOf(main, R.id.listview_communitylife, text) >= 0);
		Topic mine = (Topic) rows(main, R.id.listview_communitylife).get(indexOf(main, R.id.listview_communitylife, text));
		assertEquals("社区活动", mine.getLabel());
		String[] urls = mine.getImage_path().split(",");
		assertEquals(2, urls.length);
		// Uploaded pictures are stored as backend file URLs, joined with commas in image_path.
		assertTrue(urls[0].startsWith(ApiClient.baseUrl + "file/"));
		ViewGroup grid = open(main, R.id.listview_communitylife, text).findViewById(R.id.fl_topic_pic);
		// The pictures load asynchronously; both must be shown with a decoded bitmap.
		waitFor(() -> grid.getChildCount() == 2 && IntStream.range(0, 2).allMatch(i -> grid.getChildAt(i).isShown()
				&& ((ImageView) grid.getChildAt(i)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
	}

	@Test
	public void readPostWithPagedCommentsAndGoBack() {
		loginAs("13900000000", "123456");
		String text = unique("一楼电梯今天检修 ");
		// addInfo takes the content, the picture URLs (none here) and the label.
		call(cb -> ApiClient.getInstance().addInfo(text, "", "邻里互助", cb));
		MainActivity main = feed();
		Topic topic = rows(main, R.id.listview_communitylife).stream().map(o -> (Topic) o)
				.filter(t -> t.getContent().equals(text)).findFirst().get();
		// Twelve comments are more than the ten that the first page shows.
		for (int i = 1; i <= 12; i++) {
			String c = "评论" + i;
			call(cb -> ApiClient.getInstance().addInfoComment(topic.getInformation_id(), "", c, cb));
		}
		CommunityTopicInfoActivity info = open(main, R.id.listview_communitylife, text);
		assertTrue(showsText(info.getWindow().getDecorView(), text));
		List<Comment> comments = rows(info, R.id.listview_communityinfo);
		assertEquals(10, comments.size());

		ListView lv = list(info, R.id.listview_communityinfo);
		// The list is scrolled to its end, then dragged upward from y 400 to y 100 so the pull-up
		// gesture loads the next page.
		lv.setSelection(lv.getCount() - 1);
		settle();
		View pull = info.findViewById(R.id.listview_communityinfo);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		// The second page brings the remaining two comments, giving all twelve.
		waitFor(() -> rows(info, R.id.listview_communityinfo).size() == 12);

		// opening the post sent no delete: it is still there
		assertEquals("0", JSON.parseObject(call(cb -> ApiClient.getInstance().getInfoById(topic.getInformation_id(), cb))).getString("status"));

		((ViewGroup) findFirst(info.getWindow().getDecorView(), TitleBar.class)).getChildAt(0).performClick();
		// The title bar's first child is its back button; it starts the home screen with the post
		// and its feed position.
		Intent back = nextStarted(info);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(text, ((Topic) back.getSerializableExtra("Key_Topic")).getContent());
		// Position is the post's index among the feed's items, without the header offset.
		assertEquals(indexOf(main, R.id.listview_communitylife, text), back.getIntExtra("Position", -2));
	}

	@Test
	public void commentWithPictures() throws Exception {
		loginAs("13900000000", "123456");
		String text = unique("小区门口新开了面包店 ");
		call(cb -> ApiClient.getInstance().addInfo(text, "", "社区活动", cb));
		CommunityTopicInfoActivity info = open(feed(), R.id.listview_communitylife, text);
		EditText input = info.findViewById(R.id.et_comment);
		input.setText("味道不错");
		// The detail screen takes pictures through the same broadcast as the post screen.
		pick(info, picture("bread.png"));
		info.findViewById(R.id.btn_send).performClick();
		waitFor(() -> !rows(info, R.id.listview_communityinfo).isEmpty());
		assertEquals(info.getString(R.string.message_submitting_success), toast());
		// A sent comment clears the input.
		assertEquals("", input.getText().toString());
		// The new comment is the first row.
		Comment comment = (Comment) rows(info, R.id.listview_communityinfo).get(0);
		assertEquals("味道不错", comment.getComment_content());
		assertTrue(comment.getImage_path().startsWith(ApiClient.baseUrl + "file/"));
	}

	@Test
	public void likeAndUnlike() {
		loginAs("13900000000", "123456");
		String text = unique("谁家的猫走丢了 ");
		call(cb -> ApiClient.getInstance().addInfo(text, "", "邻里互助", cb));
		CommunityTopicInfoActivity info = open(feed(), R.id.listview_communitylife, text);
		TextView like = info.findViewById(R.id.tv_topic_pointnum);
		// The like count is shown as text and toggles between 0 and 1 as the server replies.
		assertEquals("0", like.getText().toString());
		like.performClick();
		waitFor(() -> like.getText().toString().equals("1"));
		like.performClick();
		waitFor(() -> like.getText().toString().equals("0"));
	}

	@Test
	public void favouriteThenMyFavouritesAndRemove() {
		loginAs("13900000000", "123456");
		String text = unique("周六有跳蚤市场 ");
		call(cb -> ApiClient.getInstance().addInfo(text, "", "社区活动", cb));
		MainActivity main = feed();
		CommunityTopicInfoActivity info = open(main, R.id.listview_communitylife, text);
		ImageView favor = (ImageView) titleAction(info, 0);
		// The drawable's resource id tells whether the post is favourited; the cancel icon means
		// not yet.
		assertEquals(R.drawable.ic_community_collect_cancel, shadowOf(favor.getDrawable()).getCreatedFromResId());
		favor.performClick();
		waitFor(() -> shadowOf(favor.getDrawable()).getCreatedFromResId() == R.drawable.ic_community_collect);

		((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(3).findViewById(R.id.btn_menu).performClick();
		settle();
		// The "me" tab is open, so its favourites entry can be clicked.
		main.findViewById(R.id.tv_me_collect).performClick();
		CollectActivity collect = launch(CollectActivity.class, nextStarted(main));
		// The collect screen hides its right title button.
		assertFalse(collect.findViewById(R.id.rightButton).isShown());
		waitFor(() -> indexOf(collect, R.id.listview, text) >= 0);
		CommunityTopicInfoActivity again = open(collect, R.id.listview, text);
		// The detail screen knows it was opened from favourites through RESULT 102; from my posts
		// it is 101.
		assertEquals(102, again.getIntent().getIntExtra("RESULT", -1));
		assertEquals(R.drawable.ic_community_collect,
				shadowOf(((ImageView) titleAction(again, 0)).getDrawable()).getCreatedFromResId());

		int row = indexOf(collect, R.id.listview, text);
		ListView lv = list(collect, R.id.listview);
		// The long-click listener is called directly with row + 1 to account for the header.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row + 1, 0);
		assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除此条收藏？"));
		clickDialogButton(collect.getString(R.string.dialog_confirm));
		waitFor(() -> indexOf(collect, R.id.listview, text) < 0);
		// The backend's first page of up to 50 favourites must no longer contain the post.
		assertEquals(0, JSON.parseObject(call(cb -> ApiClient.getInstance().getFavoriteInfoList(1, 50, cb))).getJSONArray("data").stream()
				.filter(o -> text.equals(((JSONObject) o).getString("content"))).count());
	}

	@Test
	public void shareToWeixin() {
		loginAs("13900000000", "123456");
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// An empty package record under that name makes the share target look installed, so its
		// share option sends an intent to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
		MainActivity main = feed();
		CommunityTopicInfoActivity info = open(main, R.id.listview_communitylife, "闲置婴儿车一辆，九成新，有需要的邻居联系我。");
		titleAction(info, 1).performClick();
		// Item 1 of the share dialog is the option under test; it sends an ACTION_SEND intent
		// aimed at that package.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent send = nextStarted(info);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.tencent.mm", send.getPackage());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(info.getString(R.string.community_name)));
		// The share text ends with the backend's Share link; everything from its start is parsed
		// as a URI.
		String link = text.substring(text.indexOf(ApiClient.baseUrl + "cli/Share?params="));
		JSONObject params = JSON.parseObject(android.net.Uri.parse(link).getQueryParameter("params"));
		assertEquals("inforDetail", params.getString("method"));
		// The params JSON names the detail method and the opened post, whose id on the backend is
		// 2.
		assertEquals(2, params.getIntValue("information_id"));
	}

	@Test
	public void myPostsAndDeleteOne() {
		loginAs("13900000000", "123456");
		String text = unique("我的动态 ");
		call(cb -> ApiClient.getInstance().addInfo(text, "", "二手闲置", cb));
		MainActivity main = feed();
		((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(3).findViewById(R.id.btn_menu).performClick();
		settle();
		main.findViewById(R.id.tv_me_dynamic).performClick();
		DynamicActivity mine = launch(DynamicActivity.class, nextStarted(main));
		// Unlike the collect screen, my posts shows its right title button.
		assertTrue(hasFace(mine.findViewById(R.id.rightButton)));
		waitFor(() -> indexOf(mine, R.id.listview, text) >= 0);
		// A feed post that is not in this account's own list must not appear here.
		assertEquals(-1, indexOf(mine, R.id.listview, "闲置婴儿车一辆，九成新，有需要的邻居联系我。"));

		assertEquals(101, open(mine, R.id.listview, text).getIntent().getIntExtra("RESULT", -1));

		int row = indexOf(mine, R.id.listview, text);
		ListView lv = list(mine, R.id.listview);
		// The row view is built through the adapter at row + 1 (header first) to reach its delete
		// button.
		View rowView = lv.getAdapter().getView(row + 1, null, lv);
		assertTrue(hasFace(rowView.findViewById(R.id.iv_topic_delete)));
		rowView.findViewById(R.id.iv_topic_delete).performClick();
		assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除该动态？"));
		clickDialogButton("删除");
		waitFor(() -> indexOf(mine, R.id.listview, text) < 0);
		assertEquals(0, JSON.parseObject(call(cb -> ApiClient.getInstance().getUserInfoList(1, 50, cb))).getJSONArray("data").stream()
				.filter(o -> text.equals(((JSONObject) o).getString("content"))).count());
	}

	@Test
	public void picturesFullScreen() {
		loginAs("13900000000", "123456");
		String text = unique("两张照片 ");
		// Two picture URLs on the backend's file path, joined the way image_path stores them.
		String images = ApiClient.baseUrl + "file/img_FF0000.png," + ApiClient.baseUrl + "file/img_00FF00.png";
		call(cb -> ApiClient.getInstance().addInfo(text, images, "邻里互助", cb));
		CommunityTopicInfoActivity info = open(feed(), R.id.listview_communitylife, text);
		ViewGroup grid = info.findViewById(R.id.fl_topic_pic);
		// Tapping the second picture opens the pager at index 1.
		grid.getChildAt(1).performClick();
		Intent pager = nextStarted(info);
		assertEquals(Arrays.asList(images.split(",")), pager.getStringArrayListExtra("Image_list"));
		assertEquals(1, pager.getIntExtra("Image_list_Position", -1));
		ImagePagerActivity full = launch(ImagePagerActivity.class, pager);
		// The pager title shows the 1-based position over the count, so index 1 of 2 is 2/2.
		assertEquals("2/2", ((TextView) full.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void commentPostScreenStartedWithItsExtras() {
		loginAs("13900000000", "123456");
		MainActivity main = feed();
		Topic topic = rows(main, R.id.listview_communitylife).stream().map(o -> (Topic) o)
				.filter(t -> t.getInformation_id() == 1).findFirst().get();
		Intent start = new Intent(main, CommentPostActivity.class).putExtra("Key_Topic", topic).putExtra("Position", 0)
				.putExtra("RESULT", 101);
		CommentPostActivity screen = launch(CommentPostActivity.class, start);
		// Submitting with no content only shows a toast; nothing is sent.
		screen.findViewById(R.id.rightButton).performClick();
		assertEquals("内容不能为空！", toast());
		String text = unique("我也去 ");
		((EditText) screen.findViewById(R.id.et_topic_content)).setText(text);
		screen.findViewById(R.id.rightButton).performClick();
		waitFor(screen::isFinishing);
		// After posting, the screen starts the detail screen with the same post, position and
		// RESULT extras it was given.
		Intent next = nextStarted(screen);
		assertEquals(CommunityTopicInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, ((Topic) next.getSerializableExtra("Key_Topic")).getInformation_id());
		assertEquals(0, next.getIntExtra("Position", -1));
		assertEquals(101, next.getIntExtra("RESULT", -1));
		CommunityTopicInfoActivity info = launch(CommunityTopicInfoActivity.class, next);
		waitFor(() -> showsText(info.getWindow().getDecorView(), text));
	}

	@Test
	public void publishWhileConfigNotLoaded() {
		loginAs("13900000000", "123456");
		AppConfig.setRoot(null);   // the post screen brought back before the app's config is loaded again
		CommunityPostActivity post = launch(CommunityPostActivity.class, new Intent());
		((EditText) post.findViewById(R.id.et_topic_content)).setText(unique("有人一起拼车吗 "));
		post.findViewById(R.id.rightButton).performClick();
		waitFor(post::isFinishing);
		assertEquals(post.getString(R.string.message_submitting_success), toast());
	}

	@Test
	public void publishWhenPictureUploadRefused() throws Exception {
		loginAs("13900000000", "123456");
		CommunityPostActivity post = launch(CommunityPostActivity.class, new Intent());
		((EditText) post.findViewById(R.id.et_topic_content)).setText(unique("楼下花开了 "));
		pick(post, picture("flower.png"));
		// The stub is set up only after pick, so compression is unaffected. From here on every
		// request, including the upload, gets this refusal.
		answerAll("{\"status\":\"90001\",\"message\":\"没有收到上传的文件\"}");
		post.findViewById(R.id.rightButton).performClick();
		// The progress dialog closes when the refusal is handled; the server's message is shown
		// and the screen stays open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("没有收到上传的文件", toast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void removePictureNotInList() {
		// Removing a path that isn't in the list leaves the existing photos as they are.
		PhotoAdapter photos = new PhotoAdapter(RuntimeEnvironment.getApplication());
		photos.addPhoto("/sdcard/a.png");
		photos.removeByPath("/sdcard/b.png");
		assertEquals(Arrays.asList("/sdcard/a.png"), photos.getPhotoPaths());
	}

	@Test
	public void loginGatesAndEmptyInputs() throws Exception {
		// No login here: the feed is reachable signed out.
		MainActivity main = feed();
		community(main).findViewById(R.id.rightButton).performClick();
		Intent toLogin = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The login screen is told which screen to continue to after signing in, through
		// launchBundle.
		assertEquals(CommunityPostActivity.class, toLogin.getSerializableExtra("launchBundle"));
		CommunityTopicInfoActivity info = open(main, R.id.listview_communitylife, "周末一起去中心广场参加邻里节吧！");
		((EditText) info.findViewById(R.id.et_comment)).setText("好");
		// Sending a comment signed out opens the login gate instead of posting.
		info.findViewById(R.id.btn_send).performClick();
		Intent gate = nextStarted(info);
		assertEquals(CommunityTopicInfoActivity.class, gate.getSerializableExtra("launchBundle"));
		// The favourite action is gated the same way.
		titleAction(info, 0).performClick();
		assertEquals(CommunityTopicInfoActivity.class, nextStarted(info).getSerializableExtra("launchBundle"));
		// The like is gated too; only the target class is checked.
		info.findViewById(R.id.tv_topic_pointnum).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());

		// Logging in through the gate intent lets the login screen return to the detail screen.
		LoginActivity login = launch(LoginActivity.class, gate);
		((EditText) login.findViewById(R.id.et_login_account)).setText("13900000000");
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Login completes on a worker reply, so the test waits for the app's logged-in state.
		waitFor(BaseApplication::isLoggedIn);
		// back to the open post: the detail screen is brought forward (single task), not opened empty
		assertEquals(info.getComponentName(), nextStarted(login).getComponent());
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.getPackageManager().getActivityInfo(info.getComponentName(), 0).launchMode);
		((EditText) info.findViewById(R.id.et_comment)).setText("");
		// Signed in now, an empty comment is refused with a toast instead of the login gate.
		info.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空！", toast());
		// The post screen refuses empty content the same way and stays open.
		CommunityPostActivity post = launch(CommunityPostActivity.class, new Intent(main, CommunityPostActivity.class));
		post.findViewById(R.id.rightButton).performClick();
		assertEquals("内容不能为空！", toast());
		assertFalse(post.isFinishing());
	}
}
