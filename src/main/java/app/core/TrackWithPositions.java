/*
 * Pairs a track with its list of positions, with value equality over both fields. The constructor
 * rejects null for either argument and stores the list it is given without copying. Later changes
 * to that list therefore show through getPositions, equals and hashCode.
 */
package app.core;

import java.util.List;

public final class TrackWithPositions {
    private final List<TrackPosition> positions;
    private final Track track;

    public TrackWithPositions(Track track, List<TrackPosition> positions) {
        Intrinsics.checkNotNullParameter(track, "track");
        Intrinsics.checkNotNullParameter(positions, "positions");
        this.track = track;
        this.positions = positions;
    }

    public final List<TrackPosition> getPositions() {
        return this.positions;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrackWithPositions)) {
            return false;
        }
        TrackWithPositions trackWithPositions = (TrackWithPositions) other;
        if (!Intrinsics.areEqual(this.track, trackWithPositions.track) || !Intrinsics.areEqual(this.positions, trackWithPositions.positions)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 times the track hash plus the positions hash, matching
        // equals, which compares both fields.
        return (this.track.hashCode() * 31) + this.positions.hashCode();
    }

    @Override
    public String toString() {
        return "TrackWithPositions(track=" + this.track + ", positions=" + this.positions + ")";
    }
}
