/*
 * Robolectric tests for the album and video screens of one preset account, reached through the my
 * tab. Each test first deletes whatever the server still holds. It then answers the picture
 * selector directly with files it writes to the cache directory. Finally it checks the size and
 * count limits, which slots are visible, the files the server returns and the user's lists in
 * MyApplication.
 */
package com.quaratec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.quaratec.comm.MyApplication;
import com.quaratec.dialog_photo.PhotoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;

import static com.quaratec.AppDriver.*;
import static com.quaratec.ProfileTest.message;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Album and videos of 周琳 (1013), from the my tab, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AlbumVideoTest {
    /**
     * Incremented before each generated file is named; it is static, so it keeps counting across
     * the tests in a run and names and picture contents differ between picks.
     */
    private static int seq;

    /** New photo and cover, two album pictures uploaded and served back, the second previewed, the first deleted. */
    @Test
    public void albumUploadsPreviewsDeletes() throws Exception {
        Activity_XiangCe album = emptyAlbum();
        // The two cover ids before the picks; each must change after its slot's upload.
        int img1 = MyApplication.user.getImg1(), img2 = MyApplication.user.getImg2();
        pickPicture(album, R.id.image_1_add);
        pickPicture(album, R.id.image_2_add);
        assertNotEquals(img1, MyApplication.user.getImg1());
        assertNotEquals(img2, MyApplication.user.getImg2());
        // The second cover's URL is actually served with content.
        assertFalse(served(MyApplication.user.getSbowImg2()).isEmpty());
        pickPicture(album, R.id.xiangce_add);
        pickPicture(album, R.id.xiangce_add);
        List<String> pictures = MyApplication.user.getSbowXiangceList();
        assertEquals(2, pictures.size());
        assertFalse(served(pictures.get(1)).isEmpty());
        // Two album pictures show slot 2 and keep slot 3 hidden, as INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, album.findViewById(R.id.xiangce_b_2).getVisibility());
        assertEquals(View.INVISIBLE, album.findViewById(R.id.xiangce_b_3).getVisibility());

        // Tapping the second picture opens the preview at index 1 over the whole list.
        click(album, R.id.xiangce_2);
        PhotoDialog preview = photoDialog(album);
        assertEquals(pictures, preview.getArguments().getStringArrayList("imageData"));
        assertEquals(1, ((ViewPager) preview.getView()).getCurrentItem());

        // Deleting the first picture moves the second to index 0 and hides slot 2 again.
        click(album, R.id.xiangce_del_1);
        waitFor("deleted", () -> MyApplication.user.getSbowXiangceList().size() == 1);
        assertEquals(pictures.get(1), MyApplication.user.getSbowXiangceList().get(0));
        assertEquals(View.INVISIBLE, album.findViewById(R.id.xiangce_b_2).getVisibility());
    }

    /** A picture over her 80k limit gets the dialog and is not uploaded; a ninth picture is refused. */
    @Test
    public void albumRefusesOversizeAndNinth() throws Exception {
        Activity_XiangCe album = emptyAlbum();
        selectorGuard();
        click(album, R.id.xiangce_add);
        // 80 * 1024 + 1 = 81921 bytes, one byte over the limit; run(1000) then gives the dialog
        // time to appear.
        deliver(album, picture(album, 80 * 1024 + 1), true);
        run(1000);
        assertEquals("图片大小不能超过80k,裁剪时放大原图将会降低图片大小!", message(latestDialog()));
        assertEquals(0, MyApplication.user.getSbowXiangceList().size());
        while (MyApplication.user.getSbowXiangceList().size() < 8) pickPicture(album, R.id.xiangce_add);
        // Eight pictures fill slot 8, and the ninth add is refused with a toast.
        assertEquals(View.VISIBLE, album.findViewById(R.id.xiangce_b_8).getVisibility());
        expectToast(album, R.id.xiangce_add, "相册最多可以上传八张图片");
    }

    /** A video uploaded with its thumbnail, played, deleted. */
    @Test
    public void videoUploadsWithThumbnailPlaysDeletes() throws Exception {
        Activity_Avi videos = noVideos();
        pickVideo(videos);
        List<String> list = MyApplication.user.getSbowAviList();
        assertEquals(1, list.size());
        // The server stores the upload under an .mp4 name and serves back the exact bytes that
        // video() wrote.
        assertTrue(list.get(0).endsWith(".mp4"));
        assertEquals("video bytes", served(list.get(0)));
        // The thumbnail uploads separately, so the test waits for it rather than asserting it at
        // once.
        waitFor("thumbnail served", () -> !served(MyApplication.user.getSbowAviImgList().get(0)).isEmpty());
        assertTrue(new File(videos.getCacheDir(), "img_clip (" + seq + ").jpg").exists()); // beside the video, named from it
        assertEquals(View.VISIBLE, videos.findViewById(R.id.shipin_b_1).getVisibility());
        // Video slots use GONE where album slots use INVISIBLE.
        assertEquals(View.GONE, videos.findViewById(R.id.shipin_b_2).getVisibility());

        // Another selector opening follows, so the 800 ms guard is waited out first.
        selectorGuard();
        click(videos, R.id.shipin_z_1);
        // Playing starts PictureSelector's video player with the stored URL as videoPath.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(list.get(0), play.getStringExtra("videoPath"));

        click(videos, R.id.shipin_del_1);
        waitFor("deleted", () -> MyApplication.user.getSbowAviList().isEmpty());
        assertEquals(View.GONE, videos.findViewById(R.id.shipin_b_1).getVisibility());
    }

    /** A video over her 8m limit gets the dialog and is not uploaded; a fourth video is refused. */
    @Test
    public void videosRefuseOversizeAndFourth() throws Exception {
        Activity_Avi videos = noVideos();
        selectorGuard();
        click(videos, R.id.avi_add);
        // 8 * 1024 * 1024 + 1 = 8388609 bytes, one byte over the limit.
        deliver(videos, video(videos, 8 * 1024 * 1024 + 1), false);
        run(1000);
        assertEquals("视频大小不能超过8m,请先处理下再行设置!", message(latestDialog()));
        assertTrue(MyApplication.user.getSbowAviList().isEmpty());
        while (MyApplication.user.getSbowAviList().size() < 3) pickVideo(videos);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.shipin_b_3).getVisibility());
        expectToast(videos, R.id.avi_add, "视频最多可以上传三段");
    }



    /** PictureSelector ignores a second opening within 800 ms of real time (DoubleUtils). */
    static void selectorGuard() throws InterruptedException {
        Thread.sleep(800);
    }

    private static Activity_XiangCe emptyAlbum() {
        Activity_XiangCe album = fromMyTab(login("13900000007", "123456"), R.id.xiangce_ly, Activity_XiangCe.class);
        emptied(album, R.id.xiangce_del_1, () -> MyApplication.user.getSbowXiangceList().size());
        return album;
    }

    private static Activity_Avi noVideos() {
        Activity_Avi videos = fromMyTab(login("13900000007", "123456"), R.id.shipin_ly, Activity_Avi.class);
        emptied(videos, R.id.shipin_del_1, () -> MyApplication.user.getSbowAviList().size());
        return videos;
    }

    /** Deletes the first item until none is left (the server keeps what earlier runs left). */
    private static void emptied(Activity activity, int delete, IntSupplier count) {
        // left is copied into an effectively final local so the lambda can capture it; with 3
        // items, the waits are for 2, then 1, then 0.
        for (int n = count.getAsInt(); n > 0; n--) {
            click(activity, delete);
            int left = n - 1;
            waitFor("deleted", () -> count.getAsInt() == left);
        }
    }

    static <T extends Activity> T fromMyTab(MainActivity main, int row, Class<T> screen) {
        main.findViewById(R.id.rb_my).performClick(); // a tab has no click listener: performClick answers false
        // Gives the tab switch half a second before the row is clicked.
        run(500);
        click(main, row);
        return waitForActivity(screen);
    }

    /** Clicks the button, answers the picture selector it opened with a real JPEG, waits for the upload. */
    static void pickPicture(Activity activity, int button) throws Exception {
        // Counted first so that an album add can be checked to grow the list by exactly one.
        int before = MyApplication.user.getSbowXiangceList().size();
        selectorGuard();
        click(activity, button);
        ShadowToast.reset();
        deliver(activity, picture(activity, 0), true);
        waitFor("上传完成", () -> ShadowToast.showedToast("上传完成"));
        // Cover slots do not change the album list, so only album adds wait for it to grow.
        if (button == R.id.xiangce_add) waitFor("album redrawn", () -> MyApplication.user.getSbowXiangceList().size() == before + 1);
    }

    /** Clicks add video, answers the selector with a small video file whose frame the retriever gives, waits for the upload. */
    static void pickVideo(Activity_Avi videos) throws Exception {
        int before = MyApplication.user.getSbowAviList().size();
        selectorGuard();
        click(videos, R.id.avi_add);
        ShadowToast.reset();
        deliver(videos, video(videos, 0), false);
        waitFor("上传完成", () -> ShadowToast.showedToast("上传完成"));
        // Video uploads are asserted right after the toast.
        assertEquals(before + 1, MyApplication.user.getSbowAviList().size());
    }

    /** What PictureSelector hands back to onActivityResult: the picked file (pictures also compressed). */
    private static void deliver(Activity activity, File file, boolean picture) {
        // Takes the request the click just made; if the click started no activity for a result,
        // this fails with a NullPointerException.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType(picture ? "image/jpeg" : "video/mp4");
        // Pictures are marked compressed, with the compress path pointing at the same file; videos
        // carry no compress path.
        media.setCompressed(picture);
        media.setCompressPath(picture ? file.getPath() : null);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    private static File picture(Activity activity, long size) throws Exception {
        File file = new File(activity.getCacheDir(), "pic" + (++seq) + ".jpg");
        // A 48 x 48 RGB JPEG written with ImageIO; the one coloured pixel sits at x = seq % 48, so
        // seq 5 and seq 53 would put it in the same place.
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(seq % 48, 0, 0xFF3366); // each picture its own
        ImageIO.write(image, "jpg", file);
        return sized(file, size);
    }

    private static File video(Activity activity, long size) throws Exception {
        File file = new File(activity.getCacheDir(), "clip (" + (++seq) + ").mp4");
        Files.write(file.toPath(), "video bytes".getBytes());
        // Registers a 64 x 48 frame at time 1 for this path, so a MediaMetadataRetriever that
        // reads the path under Robolectric gets that frame.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return sized(file, size);
    }

    private static File sized(File file, long size) throws Exception {
        // setLength extends the file to exactly size bytes; a size of 0 leaves the file as
        // written.
        if (size > 0) try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(size);
        }
        return file;
    }

    static PhotoDialog photoDialog(FragmentActivity activity) {
        // Waits half a second for the dialog fragment to attach, then fails if none of the
        // fragments is a PhotoDialog.
        run(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoDialog) return (PhotoDialog) f;
        }
        throw new AssertionError("no picture preview shown");
    }

    /** The file the server serves under the app's URL for it, "" when there is none. */
    static String served(String url) {
        try {
            // Only the URL's path is passed to server; an AssertionError from it and a malformed
            // URL both count as nothing served.
            return server(new URL(url).getPath());
        } catch (AssertionError | java.net.MalformedURLException e) {
            return "";
        }
    }
}
