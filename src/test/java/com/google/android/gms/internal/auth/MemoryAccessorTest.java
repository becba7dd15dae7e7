/*
 * Checks that the two accessors zzhg and zzhh, each built on the JVM's Unsafe instance, write and
 * read a double, a float and a boolean through field offsets. It also checks that writing one
 * boolean leaves the boolean next to it unchanged.
 */
package com.google.android.gms.internal.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public class MemoryAccessorTest {
	static class Fields {
		double number;
		float fraction;
		boolean first;
		boolean second;
	}

	@Test
	public void bothAccessorsReadAndWriteFields() throws ReflectiveOperationException {
		// Unsafe offers no public getter to code outside the JDK, so its singleton is read from
		// the private static field theUnsafe.
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		long number = unsafe.objectFieldOffset(Fields.class.getDeclaredField("number"));
		long fraction = unsafe.objectFieldOffset(Fields.class.getDeclaredField("fraction"));
		long first = unsafe.objectFieldOffset(Fields.class.getDeclaredField("first"));

		for (zzhi accessor : new zzhi[] {new zzhg(unsafe), new zzhh(unsafe)}) {
			Fields fields = new Fields();
			// second is set to true first, so the later check shows that writing false at first's
			// offset does not spill into it.
			fields.second = true;
			accessor.zzd(fields, number, 2.5);
			accessor.zze(fields, fraction, -0.75f);
			accessor.zzc(fields, first, true);
			// A delta of 0 needs exact equality, which holds because 2.5 and -0.75 are exact in
			// binary floating point.
			assertEquals(2.5, fields.number, 0);
			assertEquals(-0.75f, fields.fraction, 0);
			assertTrue(fields.first);
			assertEquals(2.5, accessor.zza(fields, number), 0);
			assertEquals(-0.75f, accessor.zzb(fields, fraction), 0);
			assertTrue(accessor.zzf(fields, first));

			accessor.zzc(fields, first, false);
			assertFalse(fields.first);
			assertFalse(accessor.zzf(fields, first));
			assertTrue(fields.second);
		}
	}
}
