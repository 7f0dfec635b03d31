/*
 * Pairs an Audio with an exercise name and exercise id for a playlist. toString returns just the
 * name, so a list view shows the name alone. equals and hashCode base identity on the audio's id,
 * the exercise id and the name.
 */
package com.brisaria.church.model;

import com.brisaria.church.model.Audio;

public class PlaylistAudioWithExerciseName {
    private Audio audio;
    private String name;
    private long exerciseId;

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    @Override
    public String toString(){
        return name;
    }


    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == null||!(o instanceof  PlaylistAudioWithExerciseName)){
            return result;
        }else{
            PlaylistAudioWithExerciseName playlistAudioWithExerciseName = (PlaylistAudioWithExerciseName)o;
            // If either side lacks an audio, has exerciseId 0, or has a null or blank name, equals
            // returns false, so incomplete entries never match.
            if (playlistAudioWithExerciseName.getAudio()==null||playlistAudioWithExerciseName.getExerciseId()==0||
                    playlistAudioWithExerciseName.getName()==null||playlistAudioWithExerciseName.getName().trim().equals("")){
                return result;
            }
            if (audio==null||exerciseId==0||name==null||name.trim().equals("")){
                return result;
            }
            // Complete entries match only when the audio ids, exercise ids and names are all
            // equal. Names are compared exactly, including case and spaces.
            result = playlistAudioWithExerciseName.getAudio().getId()==audio.getId()&&
                    playlistAudioWithExerciseName.getExerciseId()==exerciseId&&
                    playlistAudioWithExerciseName.getName().equals(name);

            return  result;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit exercise id into 32 bits, then mixes in the name's hash. Audio is left
        // out, which still agrees with equals because equal objects share the id and the name. For
        // example, exerciseId 5 and name "a" give 31*5+97 = 252.
        int hash = (int) (exerciseId ^ (exerciseId >>> 32));
        hash = 31 * hash + (name != null ? name.hashCode() : 0);
        return hash;
    }
}
