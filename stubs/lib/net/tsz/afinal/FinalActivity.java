// Stand-in for afinal's FinalActivity (not served): only the static view injection the app calls.
package net.tsz.afinal;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity {

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/** 按 @ViewInject 的 id 给 injectedSource 自身声明的、仍为 null 的字段赋 sourceView.findViewById(id) */
	public static void initInjectedView(Object injectedSource, View sourceView) {
		for (Field field : injectedSource.getClass().getDeclaredFields()) {
			try {
				field.setAccessible(true);
				if (field.get(injectedSource) != null)
					continue;
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null)
					field.set(injectedSource, sourceView.findViewById(viewInject.id()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
