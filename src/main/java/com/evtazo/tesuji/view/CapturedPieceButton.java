/*
 * A SquareButton for a captured piece that carries a held-piece count, starting at zero, and a
 * paired SerializableTextView; both are plain fields that callers set and read with no checks.
 */
package com.evtazo.tesuji.view;

import android.content.Context;
import android.util.AttributeSet;

import java.io.Serializable;

public class CapturedPieceButton extends SquareButton implements Serializable {

	public CapturedPieceButton(Context context) {
		super(context);
	}

	public CapturedPieceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CapturedPieceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPieceCount(int pieceCount) {
		this.pieceCount = pieceCount;
	}

	public int getPieceCount() {
		return pieceCount;
	}

	private int pieceCount = 0;

	public void setNumText(SerializableTextView numText) {
		this.numText = numText;
	}

	/**
	 * Null until setNumText is called.
	 */
	private SerializableTextView numText;

	public SerializableTextView getNumText() {
		return numText;
	}

}
