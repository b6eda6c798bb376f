/*
 * Relays type-1 day/night notifications, passing the event value to the map as its style mode and
 * switching the navigator's night mode.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4 implements BNDayNightChangedObserver {
	final BNavigator navigator;

	BNavigator$4(BNavigator navigator) {
		this.navigator = navigator;
	}

	@Override
	public void update(BNSubject subject, int type, int event,
			Object arg) {
		if (type != 1)
			return;
		// This runs for every type-1 event, but only events 2 (on) and 3 (off) change night mode.
		BNMapController.getInstance().setStyleMode(event);
		if (2 == event)
			this.navigator.setNightMode(true);
		if (3 == event)
			this.navigator.setNightMode(false);
	}
}
