/*
 * Robolectric tests of My Album. Saved outputs are registered in the test media store under each
 * tool's folder, and then the album's counts, its empty state and the galleries its cards open are
 * checked. CARDS lists the cutter, joiner and audio cards, whose galleries are expected to hold 2,
 * 1 and 1 items.
 */
package com.bramerel.video.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.editor.Activities.Final_Video_Watch_Activity;
import com.bramerel.video.editor.Activities.GalleryActivity;
import com.bramerel.video.editor.Activities.My_Album_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private static final int[] CARDS = {R.id.constraint_layout, R.id.secondconstraint_layout, R.id.third_constraint};

    @Before
    public void setUp() {
        TestSupport.registerMediaStore();
    }

    private static String text(My_Album_activity album, int id) {
        return ((TextView) album.findViewById(id)).getText().toString();
    }

    @Test
    public void albumCountsSavedResultsAndItsCardsOpenGalleries() {
        // Two cutter videos, one joiner video and one audio file, each under the folder its query
        // reads; cut keeps the first cutter result's path for the player check.
        String cut = TestSupport.saveOutput(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/VideoEditorPro/VideoCutterPro", "video_1.mp4");
        TestSupport.saveOutput(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/VideoEditorPro/VideoCutterPro", "video_2.mp4");
        TestSupport.saveOutput(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/VideoEditorPro/VideoJoinerPro", "video_3.mp4");
        TestSupport.saveOutput(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/VideoEditorPro/VideoToAudio", "audio4.mp3");
        My_Album_activity album = Robolectric.buildActivity(My_Album_activity.class).setup().get();
        assertEquals("2", text(album, R.id.folder_size));
        assertEquals("1", text(album, R.id.folder_size2));
        assertEquals("1", text(album, R.id.folder_size3));
        // The no-album text is hidden once any result exists.
        assertEquals(View.GONE, album.findViewById(R.id.textAlbum).getVisibility());

        int[] sizes = {2, 1, 1};
        for (int i = 0; i < CARDS.length; i++) {
            // Each card click is expected to start GalleryActivity; the recorded intent is
            // replayed to build it, so the gallery gets the same "what" extra.
            album.findViewById(CARDS[i]).performClick();
            Intent intent = shadowOf(album).getNextStartedActivity();
            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
            assertEquals(sizes[i], ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getChildCount());
            if (i == 0) {
                ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.view).performClick();
                Intent watch = shadowOf(gallery).getNextStartedActivity();
                assertEquals(Final_Video_Watch_Activity.class.getName(), watch.getComponent().getClassName());
                assertEquals(cut, watch.getStringExtra("uri"));
            }
        }
    }

    @Test
    public void emptyAlbumShowsOnlyTheNoAlbumText() {
        // No outputs are saved, so the album shows none of its three cards.
        My_Album_activity album = Robolectric.buildActivity(My_Album_activity.class).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.textAlbum).getVisibility());
        for (int card : CARDS) {
            assertEquals(View.GONE, album.findViewById(card).getVisibility());
        }
    }
}
