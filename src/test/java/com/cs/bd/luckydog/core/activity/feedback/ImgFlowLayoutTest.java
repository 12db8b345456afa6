/*
 * Inflates the picture row into a bare activity and checks how ImgFlowLayout places picture views
 * ahead of the add button. It also checks that the counter reads n/4, that the button hides at
 * four pictures and that a picture's delete view removes it from both the row and the list.
 */
package com.cs.bd.luckydog.core.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImgFlowLayoutTest {

    @Test
    public void picturesGoBeforeTheAddButtonUpToFourAndEachDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImgFlowLayout row = (ImgFlowLayout) LayoutInflater.from(activity).inflate(R.layout.layout_picture_row, null);
        activity.setContentView(row);
        File[] files = {new File("a.png"), new File("b.png"), new File("c.png"), new File("d.png")};
        // The first picture comes before the add button is in the row.
        row.addPicture(files[0]);
        // The add button is read only after the main looper has idled, and then sits at child
        // index 1.
        ShadowLooper.idleMainLooper();
        View add = row.getChildAt(1);
        TextView count = (TextView) add.findViewById(R.id.textView_Opinion_picture_count);
        assertEquals("0/4", count.getText().toString());

        row.addPicture(files[1]);
        row.addPicture(files[2]);
        assertEquals("3/4", count.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        row.addPicture(files[3]);
        // With four pictures at indexes 0 to 3, the add button is the fifth child, index 4.
        assertSame(add, row.getChildAt(4));
        assertEquals("4/4", count.getText().toString());
        assertEquals(View.GONE, add.getVisibility());

        // Deleting the second picture, b.png, leaves a, c and d in order and four children: three
        // pictures plus the add button.
        row.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList(files[0], files[2], files[3]), row.getPictureList());
        assertEquals("3/4", count.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        // The button stays in the row while hidden, so the child count only drops from five to
        // four.
        assertEquals(4, row.getChildCount());
    }
}
