/*
 * Stand-in for the wheel view library's change listener (no registry serves that library).
 */
package com.amo.demo.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
