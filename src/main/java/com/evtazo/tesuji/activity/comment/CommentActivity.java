/*
 * The board picture does not travel in the intent but is read from the ShogiBoardApplication
 * instance, while the comment text comes from the "comment" extra. Since onDestroy clears that
 * picture, it has to be stored again before each launch of this screen.
 */
package com.evtazo.tesuji.activity.comment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtazo.tesuji.R;
import com.evtazo.tesuji.util.ShogiBoardApplication;

/**
 * The comment of a move, under the picture of the board that ShogiBoardActivity left in the
 * application. The picture is dropped when this screen closes.
 */
public class CommentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        ShogiBoardApplication application = (ShogiBoardApplication) getApplication();
        ((ImageView) findViewById(R.id.boardImage)).setImageBitmap(application.getBoardImageBitmap());
        ((TextView) findViewById(R.id.commentText)).setText(getIntent().getStringExtra("comment"));
    }

    @Override
    protected void onDestroy() {
        ((ShogiBoardApplication) getApplication()).clearBoardImage();
        super.onDestroy();
    }
}
