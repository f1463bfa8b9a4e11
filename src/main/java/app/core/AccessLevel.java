/*
 * Models access levels as singleton subclasses whose toString is the simple class name, such as
 * None or Full. None reports level 0. Full reports LEVEL, which is computed once when the class
 * initializes: the LevelFlags base bits with both excluded flags cleared.
 */
package app.core;

public abstract class AccessLevel {

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    abstract public int getLevel();

    public static final class None extends AccessLevel {

        public static final None INSTANCE = new None();

        @Override
        public int getLevel() {
            return 0;
        }

    }

    public static final class Full extends AccessLevel {

        public static final Full INSTANCE = new Full();

        public static final int LEVEL;

        static {
            LevelFlags.Companion flags = LevelFlags.Companion;
            LEVEL = flags.getBase() & ~(flags.getFirstExcluded() | flags.getSecondExcluded());
        }

        @Override
        public int getLevel() {
            return LEVEL;
        }

    }
}
