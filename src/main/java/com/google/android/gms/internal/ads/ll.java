package com.google.android.gms.internal.ads;

public interface ll {
  void Z(qe result);

  void p(Ov error);
}
