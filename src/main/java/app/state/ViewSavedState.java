package app.state;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link Parcelable} state holder that wraps a parent class's saved state {@link Parcelable}.
 *
 * <p>A {@code null} parent state is written as {@link #EMPTY_STATE} when read back from a parcel.
 */
public abstract class ViewSavedState implements Parcelable {

  public static final ViewSavedState EMPTY_STATE = new ViewSavedState() {};

  public static final Parcelable.Creator<ViewSavedState> CREATOR =
      new Parcelable.ClassLoaderCreator<ViewSavedState>() {
        @Override
        public ViewSavedState createFromParcel(Parcel in, ClassLoader loader) {
          // Only EMPTY_STATE is written as a plain ViewSavedState, so only it can be read back.
          if (in.readParcelable(loader) != null) {
            throw new IllegalStateException("superState must be null");
          }
          return EMPTY_STATE;
        }

        @Override
        public ViewSavedState createFromParcel(Parcel in) {
          return createFromParcel(in, null);
        }

        @Override
        public ViewSavedState[] newArray(int size) {
          return new ViewSavedState[size];
        }
      };

  public final Parcelable superState;

  /**
   * A null superState here is written as null and reads back as EMPTY_STATE.
   */
  public ViewSavedState() {
    this.superState = null;
  }

  /**
   * Wraps the given parent state. A {@code null} {@code superState} is rejected; the
   * {@link #EMPTY_STATE} constant is stored as {@code null}.
   */
  public ViewSavedState(Parcelable superState) {
    if (superState == null) {
      throw new IllegalArgumentException("superState must not be null");
    }
    // Storing EMPTY_STATE as null makes writeToParcel write null, and reading that back restores
    // EMPTY_STATE.
    this.superState = superState != EMPTY_STATE ? superState : null;
  }

  /** Reads the parent state from a parcel; a missing one becomes {@link #EMPTY_STATE}. */
  public ViewSavedState(Parcel source, ClassLoader loader) {
    Parcelable savedSuperState = source.readParcelable(loader);
    // superState is never null after reading from a parcel.
    this.superState = savedSuperState != null ? savedSuperState : EMPTY_STATE;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(superState, flags);
  }
}
