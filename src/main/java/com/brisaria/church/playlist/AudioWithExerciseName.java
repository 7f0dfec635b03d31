package com.brisaria.church.playlist;

import com.brisaria.church.model.PlaylistAudioWithExerciseName;

/**
 * A playlist entry (audio, exercise id, display name) as the playlist endpoint returns it; the
 * fields and their matching are those of PlaylistAudioWithExerciseName.
 */
public class AudioWithExerciseName extends PlaylistAudioWithExerciseName {
}
