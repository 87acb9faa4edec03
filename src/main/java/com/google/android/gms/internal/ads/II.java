package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class II implements DI {
  public static final int c;
  public final List a;
  public final List b;

  static {
    c = 0;
    EI.a(Collections.emptySet());
  }

  public II(List a, List b) {
    this.a = a;
    this.b = b;
  }

  public static sv a(int i, int i2) {
    return new sv(i, i2);
  }

  @Override
  public final Set zzb() {
    List singles = this.a;
    int size = singles.size();
    List providers = this.b;
    ArrayList collections = new ArrayList(providers.size());
    int providerCount = providers.size();
    for (int i = 0; i < providerCount; i++) {
      Collection collection = (Collection) ((HI) providers.get(i)).zzb();
      size += collection.size();
      collections.add(collection);
    }
    // Capacity sized so the expected elements fit without rehashing
    HashSet hashSet = new HashSet(size < 3 ? size + 1
            : size < 1073741824 ? (int) (size / 0.75f + 1.0f) : Integer.MAX_VALUE);
    int singleCount = singles.size();
    for (int i = 0; i < singleCount; i++) {
      Object zzb = ((HI) singles.get(i)).zzb();
      if (zzb == null) {
        throw new NullPointerException();
      }
      hashSet.add(zzb);
    }
    int collectionCount = collections.size();
    for (int i = 0; i < collectionCount; i++) {
      for (Object obj : (Collection) collections.get(i)) {
        if (obj == null) {
          throw new NullPointerException();
        }
        hashSet.add(obj);
      }
    }
    return Collections.unmodifiableSet(hashSet);
  }
}
