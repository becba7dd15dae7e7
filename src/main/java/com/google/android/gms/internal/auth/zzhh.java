/*
 * Gives zzhi the same offset-based accessors as zzhg: doubles and floats move through the Unsafe
 * in zza as raw long and int bits, with Double.longBitsToDouble and Float.intBitsToFloat restoring
 * them on read. Boolean access bypasses Unsafe here and is routed to one of two static zzhj
 * routines.
 */
package com.google.android.gms.internal.auth;

import sun.misc.Unsafe;

final class zzhh extends zzhi {
    zzhh(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final double zza(Object obj, long j) {
        return Double.longBitsToDouble(this.zza.getLong(obj, j));
    }

    @Override
    public final float zzb(Object obj, long j) {
        return Float.intBitsToFloat(this.zza.getInt(obj, j));
    }

    @Override
    public final void zzc(Object obj, long j, boolean z) {
        // Both branches take the same arguments; only the zzhj.zza flag decides which one runs.
        if (zzhj.zza) {
            zzhj.access$1200(obj, j, z);
        } else {
            zzhj.access$1300(obj, j, z);
        }
    }

    @Override
    public final void zzd(Object obj, long j, double d) {
        this.zza.putLong(obj, j, Double.doubleToLongBits(d));
    }

    @Override
    public final void zze(Object obj, long j, float f) {
        this.zza.putInt(obj, j, Float.floatToIntBits(f));
    }

    @Override
    public final boolean zzf(Object obj, long j) {
        if (zzhj.zza) {
            return zzhj.zzq(obj, j);
        } else {
            return zzhj.zzr(obj, j);
        }
    }
}
