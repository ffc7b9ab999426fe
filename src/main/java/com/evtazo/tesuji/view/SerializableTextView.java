/*
 * TextView that only adds the Serializable marker, passing each of its three constructors straight
 * to TextView, so CapturedPieceButton can keep one in a field of its Serializable type.
 */
package com.evtazo.tesuji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.Serializable;

public class SerializableTextView extends TextView implements Serializable {

	public SerializableTextView(Context context) {
		super(context);
	}

	public SerializableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SerializableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
