package com.google.android.gms.internal.ads;

import java.util.Set;

public final class Il implements DI {
  public final KI a;

  public Il(II a) {
    this.a = a;
  }

  @Override
  public final Object zzb() {
    Set set = ((II) a).zzb();
    return new Hl(set);
  }
}
