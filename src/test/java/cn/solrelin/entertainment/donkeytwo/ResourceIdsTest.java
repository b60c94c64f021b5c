/*
 * Walks each nested class of R except styleable and treats every public int field as a resource
 * id. Each id the packaged resources know must have the field's name as its entry name and the
 * class's simple name as its type. Ids the resources do not know are skipped.
 */
package cn.solrelin.entertainment.donkeytwo;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every id that R.java gives resolves to exactly its own resource in the package, or to nothing. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void packagedResourcesKeepTheIdsOfRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int iFound = 0;
		for (Class<?> c : R.class.getDeclaredClasses()) {
			// styleable fields are arrays and attribute indexes, not resource ids.
			if (c.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : c.getFields()) {
				String sName;
				try {
					sName = res.getResourceEntryName(f.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals(c.getSimpleName() + "." + f.getName(), f.getName(), sName);
				assertEquals(f.getName(), c.getSimpleName(), res.getResourceTypeName(f.getInt(null)));
				iFound++;
			}
		}
		// At least one id must resolve, so a run that skipped every field still fails.
		assertEquals(true, iFound > 0);
	}
}
