package com.google.android.gms.internal.ads;

import util.MessageStateMapper;

public final class lI extends KG {
  private static volatile kH zzb;
  private static final lI zza = new lI();
  private int zzc;
  private String zzd = "";
  private sG zze = sG.e;

  static {
    KG.t(lI.class, zza);
  }

  @Override
  public final Object x(int i, KG kg) {
    switch (MessageStateMapper.toIndex(i)) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2: {
        Object[] objects = {"", "", ""};
        return new oH(zza, "", objects);
      }
      case 3:
        return new lI();
      case 4:
        return new P7(zza);
      case 5:
        return zza;
      case 6:
        kH kHVar = zzb;
        if (kHVar == null) {
          synchronized (lI.class) {
            kHVar = zzb;
            if (kHVar == null) {
              kHVar = new JG();
              zzb = kHVar;
            }
          }
        }
        return kHVar;
      default:
        throw new UnsupportedOperationException();
    }
  }
}
