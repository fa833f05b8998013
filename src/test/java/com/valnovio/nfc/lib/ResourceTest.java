/*
 * Checks under Robolectric that every R id matches the id the resources give for that name, and
 * the reverse, and that the number of matched resources stays fixed.
 */
package com.valnovio.nfc.lib;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceTest {

	/** Every resource that res/ defines carries the id that the checked-in R.java gives it. */
	@Test
	public void definedResourcesKeepTheIdsOfR() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.valnovio.nfc.lib");
				// Zero means the package has no resource of that type and name, so the field is
				// skipped and not counted.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					// The reverse lookup fails if two fields share one id, since an id has only
					// one entry name.
					assertEquals(field.getName(), resources.getResourceEntryName(field.getInt(null)));
					defined++;
				}
			}
		}
		// The counts per type add up to 8+6+8+15+1+47 = 85. Adding or removing a resource means
		// changing DEFINED.
		assertEquals(DEFINED, defined);
	}

	/** anim 8, drawable 6, layout 8, string 15, style 1, id 47 */
	private static final int DEFINED = 85;
}
