package com.google.android.gms.internal.auth;

import sun.misc.Unsafe;

/**
 * Replacement for an internal class of Google's auth library (the served one uses this name for
 * another class): the base of the field accessors zzhg and zzhh.
 */
abstract class zzhi {
    final Unsafe zza;

    zzhi(Unsafe unsafe) {
        this.zza = unsafe;
    }

    public abstract double zza(Object obj, long j);

    public abstract float zzb(Object obj, long j);

    public abstract void zzc(Object obj, long j, boolean z);

    public abstract void zzd(Object obj, long j, double d);

    public abstract void zze(Object obj, long j, float f);

    public abstract boolean zzf(Object obj, long j);
}
