/*
 * Robolectric tests for the post composer and the friend-circle feed. Before each test, a content
 * provider is registered under the MediaStore authority and lists nine PNG files on mounted
 * external storage, 20 to 28 pixels wide, so a picture's width tells which gallery item ended up
 * where. The composer starts the picker, camera and previewer screens; tests open them from those
 * intents, drive them, and hand their result back with giveBack. shownWidths then reads the
 * bitmaps the composer's cells display. Feed tests start the feed screen and check its posts, its
 * full-screen viewer and its nine-picture grid layout.
 */
package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.prinelin.pengpeng.activitys.DongActivity;
import com.prinelin.pengpeng.activitys.FaDongActivity;
import com.prinelin.pengpeng.activitys.PaiActivity;
import com.prinelin.pengpeng.adapter.FriendCircleAdapter;
import com.prinelin.pengpeng.model.FriendCircleBean;
import com.prinelin.pengpeng.views.NineGridView;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.ui.VideoGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Area G: the post composer and the friend-circle feed (nothing in the app opens them yet). */
public class PostsTest extends AppTestCase {

    /** The phone's gallery: the pictures MediaStore lists, which the image picker shows. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test code share one list;
         * cleared in setup so files from one test never reach another.
         */
        static final List<File> pictures = new ArrayList<>();
        static final List<File> videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (File picture : pictures) {
                    cursor.addRow(new Object[]{picture.getPath()});
                }
            } else if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                for (File video : videos) {
                    cursor.addRow(new Object[]{video.getPath()});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void phoneWithGallery() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Gallery.pictures.clear();
        Gallery.videos.clear();
        // Picture i is 20 + i pixels wide, so p0 is 20 wide and p8 is 28 wide; all are 10 high.
        for (int i = 0; i < 9; i++) {
            File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".png");
            picture.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(picture)) {
                picture(20 + i).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Gallery.pictures.add(picture);
        }
        // Registered after the files exist, so the first picker query already sees all nine.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    private static Bitmap picture(int width) {
        return Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
    }

    /** Opens the screen a request names. */
    private static <T extends Activity> T open(Intent request, Class<T> type) {
        // Fails early if the composer started a different screen than the test is about to drive.
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** The opened screen has finished: its result goes back to the requester. */
    private static void giveBack(Activity requester, Intent request, Activity opened) {
        // Precondition: the opened screen has finished itself; its result code and intent are
        // passed to the requester unchanged, then posted work is run.
        assertTrue(opened.isFinishing());
        shadowOf(requester).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the composer's cell at position (the add button is the last) and, in the dialog, the button. */
    private static Intent tapCell(FaDongActivity composer, int position, int button) {
        RecyclerView cells = composer.findViewById(R.id.recyclerView);
        // A negative position means the last child, which is the add button while fewer than nine
        // pictures are shown.
        cells.getChildAt(position < 0 ? cells.getChildCount() - 1 : position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Button 0 means a plain tap, as on a picture cell that opens the preview with no dialog.
        if (button != 0) {
            // Toasts are reset before the dialog click so a following waitForToast sees only the
            // toast this tap causes.
            ShadowToast.reset();
            clickInDialog(button);
        }
        // Null when the tap started nothing, as when a video is refused.
        return shadowOf(composer).getNextStartedActivity();
    }

    /** Picks gallery pictures by index in the image picker opened by request. */
    private static void pick(FaDongActivity composer, Intent request, int... indexes) {
        ImageGridActivity picker = open(request, ImageGridActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The grid is the root's second child and the confirm button its first, by the picker's
        // layout.
        GridView grid = (GridView) root.getChildAt(1);
        for (int index : indexes) {
            // Each index is passed as both position and id; picks past the picker's limit are
            // refused with a toast.
            grid.performItemClick(null, index, index);
        }
        root.getChildAt(0).performClick();
        giveBack(composer, request, picker);
    }

    /** The widths of the pictures the composer shows, in order (the add button is not counted). */
    private static List<Integer> shownWidths(FaDongActivity composer, int count) {
        RecyclerView cells = composer.findViewById(R.id.recyclerView);
        List<Integer> widths = new ArrayList<>();
        // Retried through waitFor until every one of the first count cells shows a BitmapDrawable;
        // the list is cleared on each try so a partial earlier pass adds nothing.
        waitFor(() -> {
            widths.clear();
            for (int i = 0; i < count; i++) {
                Drawable shown = ((ImageView) cells.getChildAt(i).findViewById(R.id.iv_img)).getDrawable();
                if (!(shown instanceof BitmapDrawable)) {
                    return false;
                }
                widths.add(((BitmapDrawable) shown).getBitmap().getWidth());
            }
            return true;
        });
        return widths;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DatePicker datePicker() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
    }

    private static String day(Calendar date) {
        // Calendar months count from 0, so 1 is added; day and month have no leading zeros.
        return date.get(Calendar.YEAR) + "." + (date.get(Calendar.MONTH) + 1) + "." + date.get(Calendar.DATE);
    }

    @Test
    public void composerTakesPicturesThenSetsTheActivity() throws Exception {
        signIn("13800000002", "123456");
        FaDongActivity composer = start(FaDongActivity.class, new Intent());
        // One cell: only the add button.
        assertEquals(1, ((RecyclerView) composer.findViewById(R.id.recyclerView)).getChildCount());

        pick(composer, tapCell(composer, -1, R.id.btPhoto), 3, 5);
        // Gallery items 3 and 5 show as 23 and 25 wide, in the order picked.
        assertEquals(List.of(23, 25), shownWidths(composer, 2));

        Intent camera = tapCell(composer, -1, R.id.btPai);
        PaiActivity pai = open(camera, PaiActivity.class);
        Intent capture = shadowOf(pai).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // 相机把照片写到给它的位置
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The captured photo is written straight to the file path of the output URI, 44 wide, so
        // it can be told apart from the gallery pictures.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            picture(44).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pai).receiveResult(capture, Activity.RESULT_OK, new Intent());
        giveBack(composer, camera, pai);
        assertEquals(List.of(23, 25, 44), shownWidths(composer, 3));
        // Three pictures plus the add button.
        assertEquals(4, ((RecyclerView) composer.findViewById(R.id.recyclerView)).getChildCount());

        // 活动: 时间, 费用, 封面
        click(composer, R.id.faActivity);
        click(composer, R.id.acDateContainer);
        // The first confirm takes the picker as it opens, today, as the start date; the second,
        // after moving the picker three days ahead, sets the end date.
        clickInDialog(R.id.dateConfirm);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 3);
        datePicker().updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
        clickInDialog(R.id.dateConfirm);
        assertEquals(day(Calendar.getInstance()) + "—" + day(end), text(composer, R.id.tvDate));

        click(composer, R.id.moneySetting);
        // Choosing the paid option shows the amount field filled in below.
        clickInDialog(R.id.acShu);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.douEt)).setText("50");
        clickInDialog(R.id.douConfirm);
        assertEquals("50", text(composer, R.id.douCount));

        // 没有存储权限: 先问, 用户允许后打开相册
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        click(composer, R.id.reXuanIcon);
        Intent ask = shadowOf(composer).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The permission result is fed back as the platform would return it: the requested names
        // with a granted result for each.
        shadowOf(composer).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        Intent album = shadowOf(composer).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(composer).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Gallery.pictures.get(0))));
        Intent crop = shadowOf(composer).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the picked gallery file itself.
        assertEquals(Uri.fromFile(Gallery.pictures.get(0)), crop.getData());
        Bitmap cover = picture(30);
        // The crop answers with the bitmap in the "data" extra; the same instance must end up in
        // the cover view.
        shadowOf(composer).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cover));
        assertEquals(cover, ((BitmapDrawable) ((ImageView) composer.findViewById(R.id.iconXuan)).getDrawable()).getBitmap());
        // The placeholder icon hides once a cover is set.
        assertEquals(View.GONE, composer.findViewById(R.id.iconPhoto).getVisibility());

        // 换回动态再到活动: 图片和设置都还在
        click(composer, R.id.faDong);
        assertEquals(List.of(23, 25, 44), shownWidths(composer, 3));
        click(composer, R.id.faActivity);
        assertEquals(day(Calendar.getInstance()) + "—" + day(end), text(composer, R.id.tvDate));
        assertEquals("50", text(composer, R.id.douCount));
        assertEquals(cover, ((BitmapDrawable) ((ImageView) composer.findViewById(R.id.iconXuan)).getDrawable()).getBitmap());
    }

    @Test
    public void composerKeepsPicturesOrOneVideoAndAtMostNine() {
        FaDongActivity composer = start(FaDongActivity.class, new Intent());
        pick(composer, tapCell(composer, -1, R.id.btPhoto), 0, 1);

        // 两张图片时不可选视频
        assertNull(tapCell(composer, -1, R.id.btVideo));
        assertEquals("图片视频不可以同时发送动态", waitForToast());
        // The refusal also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // 预览中删掉一张, 只剩一张时也不可选视频
        Intent preview = tapCell(composer, 0, 0);
        assertEquals(2, ((List<?>) preview.getSerializableExtra("extra_image_items")).size());
        ImagePreviewDelActivity previewer = open(preview, ImagePreviewDelActivity.class);
        // The delete button is the third child of the previewer's top bar, by its layout; it
        // removes the picture shown, the first one (20 wide).
        View delete = ((ViewGroup) ((ViewGroup) ((ViewGroup) previewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(2);
        delete.performClick();
        previewer.onBackPressed();
        giveBack(composer, preview, previewer);
        assertEquals(List.of(21), shownWidths(composer, 1));
        assertNull(tapCell(composer, -1, R.id.btVideo));
        assertEquals("图片视频不可以同时发送动态", waitForToast());

        // 选择器只让选剩下的名额, 满九张后没有添加按钮
        pick(composer, tapCell(composer, -1, R.id.btPhoto), 0, 1, 2, 3, 4, 5, 6, 7, 8);
        // One picture is already kept, so the picker allows 8 and the ninth pick is refused; items
        // 0 to 7 (20 to 27) are added after the 21-wide one.
        assertEquals("最多选择8项", ShadowToast.getTextOfLatestToast());
        // Nine cells with no add button: the ninth picture takes its place.
        assertEquals(9, ((RecyclerView) composer.findViewById(R.id.recyclerView)).getChildCount());
        assertEquals(List.of(21, 20, 21, 22, 23, 24, 25, 26, 27), shownWidths(composer, 9));
    }

    @Test
    public void composerKeepsTheVideoPickedWithNoPicture() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/v0.mp4");
        try (OutputStream out = new FileOutputStream(clip)) {
            // 64 zero bytes: only the file's path matters to the picker and the composer.
            out.write(new byte[64]);
        }
        Gallery.videos.add(clip);
        FaDongActivity composer = start(FaDongActivity.class, new Intent());
        Intent request = tapCell(composer, -1, R.id.btVideo);
        VideoGridActivity picker = open(request, VideoGridActivity.class);
        ((GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).performItemClick(null, 0, 0);
        giveBack(composer, request, picker);

        // 视频留在动态里, 预览列出它; 之后不可再选视频
        assertEquals(2, ((RecyclerView) composer.findViewById(R.id.recyclerView)).getChildCount());
        Intent preview = tapCell(composer, 0, 0);
        assertEquals(clip.getPath(), ((List<ImageItem>) preview.getSerializableExtra("extra_image_items")).get(0).path);
        assertNull(tapCell(composer, -1, R.id.btVideo));
        assertEquals("图片视频不可以同时发送动态", waitForToast());
    }

    @Test
    public void coverPickedOnAPhoneWithNoCropApp() throws Exception {
        FaDongActivity composer = start(FaDongActivity.class, new Intent());
        click(composer, R.id.faActivity);
        // 手机上有相册, 没有能裁剪的应用
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = shadowOf(composer.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.gallery", "Gallery"));
        shadowOf(composer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, null)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);
        click(composer, R.id.reXuanIcon);
        Intent album = shadowOf(composer).getNextStartedActivity();
        shadowOf(composer).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Gallery.pictures.get(0))));
        assertEquals("裁剪图片失败", waitForToast());
        assertEquals(View.VISIBLE, composer.findViewById(R.id.iconPhoto).getVisibility());
    }

    @Test
    public void activityDatesAndFeeAreChecked() {
        FaDongActivity composer = start(FaDongActivity.class, new Intent());
        click(composer, R.id.faActivity);

        // 结束日期早于开始日期
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 10);
        click(composer, R.id.acDateContainer);
        datePicker().updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
        clickInDialog(R.id.dateConfirm);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 9);
        datePicker().updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
        clickInDialog(R.id.dateConfirm);
        // End nine days ahead, before the start ten days ahead: refused, and the date text goes
        // back to its prompt.
        assertEquals("时间格式不正确", waitForToast());
        assertEquals("请选择活动时间", text(composer, R.id.tvDate));

        // 同一天开始和结束
        click(composer, R.id.acDateContainer);
        datePicker().updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
        clickInDialog(R.id.dateConfirm);
        datePicker().updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
        clickInDialog(R.id.dateConfirm);
        // The same day for start and end is accepted.
        assertEquals(day(start) + "—" + day(start), text(composer, R.id.tvDate));

        // 收费但没填费用: 提示, 对话框留着; 免费与收费只能选一个
        click(composer, R.id.moneySetting);
        Dialog fee = ShadowDialog.getLatestDialog();
        clickInDialog(R.id.acShu);
        clickInDialog(R.id.douConfirm);
        assertEquals("请输入活动费用", waitForToast());
        // Confirming a paid activity with no amount keeps the dialog open and leaves the fee text
        // unchanged.
        assertTrue(fee.isShowing());
        assertEquals("请设置活动费用", text(composer, R.id.douCount));
        clickInDialog(R.id.acMian);
        // Choosing free clears the paid box, so confirming now succeeds.
        assertFalse(((CheckBox) fee.findViewById(R.id.acShu)).isChecked());
        clickInDialog(R.id.douConfirm);
        assertFalse(fee.isShowing());
        assertEquals("活动免费", text(composer, R.id.douCount));
    }

    @Test
    public void feedShowsPostsAndOpensAPictureFullScreen() {
        signIn("13800000002", "123456");
        DongActivity feed = start(DongActivity.class, new Intent());
        RecyclerView posts = feed.findViewById(R.id.dongRecycler);
        assertEquals(20, posts.getChildCount());
        View wordsOnly = posts.getChildAt(0);
        assertEquals("未来", ((TextView) wordsOnly.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals("我是一只快乐的小小鸟,我们每天都在一起快乐的分享", ((TextView) wordsOnly.findViewById(R.id.txt_content)).getText().toString());
        // A words-only post's row has no grid view at all.
        assertNull(wordsOnly.findViewById(R.id.nine_grid_view));
        NineGridView nine = posts.getChildAt(1).findViewById(R.id.nine_grid_view);
        NineGridView five = posts.getChildAt(3).findViewById(R.id.nine_grid_view);
        assertEquals(9, nine.getChildCount());
        assertEquals(5, five.getChildCount());

        ImageWatcher watcher = feed.findViewById(R.id.dongImageWatcher);
        assertEquals(View.GONE, watcher.getVisibility());
        // The fifth picture of the five-picture post opens in the viewer.
        five.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, watcher.getVisibility());
        ImageView shown = (ImageView) watcher.getChildAt(0);
        // 取不到的图片显示加载失败的图
        waitFor(() -> shown.getDrawable() != null && shadowOf(shown.getDrawable()).getCreatedFromResId() == R.mipmap.error_picture);
        // Tapping the viewer's image closes it again.
        shown.performClick();
        assertEquals(View.GONE, watcher.getVisibility());
    }

    @Test
    public void gridLaysOutAtMostNineInRowsOfThree() {
        DongActivity feed = start(DongActivity.class, new Intent());
        RecyclerView posts = feed.findViewById(R.id.dongRecycler);
        NineGridView nine = posts.getChildAt(1).findViewById(R.id.nine_grid_view);
        NineGridView five = posts.getChildAt(3).findViewById(R.id.nine_grid_view);
        int cell = nine.getChildAt(0).getWidth();
        assertTrue(cell > 0);
        // The third picture shares the first picture's row; the fourth starts a new row below it,
        // with a gap.
        assertEquals(nine.getChildAt(2).getTop(), nine.getChildAt(0).getTop());
        assertTrue(nine.getChildAt(3).getTop() > nine.getChildAt(2).getBottom());
        // Nine pictures: at least three cell heights plus spacing, but less than four.
        assertTrue(nine.getHeight() >= 3 * cell && nine.getHeight() < 4 * cell);
        assertTrue(five.getHeight() >= 2 * cell && five.getHeight() < 3 * cell);
        // The fourth picture begins the second row at the same left edge as the first.
        assertEquals(five.getChildAt(0).getLeft(), five.getChildAt(3).getLeft());

        // 多于九张只显示九张
        FriendCircleBean many = new FriendCircleBean();
        many.setType(1);
        many.setName("多图");
        many.setList(Collections.nCopies(12, "http://cdn.example/a.jpg"));
        // A new adapter with one 12-picture post replaces the feed's list so the limit of nine can
        // be checked.
        posts.setAdapter(new FriendCircleAdapter(feed, posts, feed.findViewById(R.id.dongImageWatcher), List.of(many)));
        assertEquals(9, ((NineGridView) posts.getChildAt(0).findViewById(R.id.nine_grid_view)).getChildCount());
    }
}
