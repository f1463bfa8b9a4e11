/*
 * One-shot work request built from a worker class. Callers use create or Companion.from, which run
 * a Builder and cast its build() result. buildInternal refuses backoff criteria combined with a
 * device-idle constraint on API 23 and later, then hands the builder's id, work spec and tags to
 * the constructor.
 */
package app.core;

import android.os.Build;

public final class OneTimeWorkRequest extends WorkRequest {
  public static final Factory Companion = new Factory(null);

  public static final class Builder extends WorkRequest.Builder {
    public Builder(Class workerClass) {
      super(workerClass);
      // The null check runs only after super has already received workerClass.
      Intrinsics.checkNotNullParameter(workerClass, "workerClass");
    }

    @Override
    public OneTimeWorkRequest buildInternal() {
      // The SDK check comes before requiresDeviceIdle, so below API 23 the constraint is never
      // consulted. For example, backoff criteria plus an idle constraint throws on API 23 but
      // builds on API 22.
      if (getBackoffCriteriaSet() && Build.VERSION.SDK_INT >= 23 && getWorkSpec().constraints.requiresDeviceIdle()) {
        throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
      }
      return new OneTimeWorkRequest(this);
    }

    @Override
    public Builder getThisObject() {
      return this;
    }
  }

  public static final class Factory {
    public Factory() {
    }

    public Factory(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final OneTimeWorkRequest from(Class workerClass) {
      Intrinsics.checkNotNullParameter(workerClass, "workerClass");
      // build() is inherited, and its result is cast, so a different request type would raise
      // ClassCastException here.
      return (OneTimeWorkRequest) new Builder(workerClass).build();
    }
  }

  public static final OneTimeWorkRequest create(Class cls) {
    return Companion.from(cls);
  }

  public OneTimeWorkRequest(Builder builder) {
    super(builder.getId(), builder.getWorkSpec(), builder.getTags());
    Intrinsics.checkNotNullParameter(builder, "builder");
  }
}
