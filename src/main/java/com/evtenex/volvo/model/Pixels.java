/*
 * Holds a mutable integer x/y pair; for example, (3, 7) prints as Pixels x/y:3/7.
 */
package com.evtenex.volvo.model;

public class Pixels {

	public int mX;

	public int mY;

	public Pixels() {

	}

	public Pixels(int x, int y) {
		this.mX = x;
		this.mY = y;

	}

	public void set(int x, int y) {
		this.mX = x;
		this.mY = y;
	}

	public String toString() {
		return "Pixels x/y:" + mX + "/" + mY;
	}
}
