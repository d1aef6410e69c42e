/*
 * Holds one looping background track and three short effects as static state shared by the whole
 * game, each played only while its musicOn or soundOn flag is set. init loads all four from
 * internal files and must run before the other methods, since only resumeMusic checks for null.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioEffects {


    private static Music backgroundMusic;
    private static Sound menuClick;
    private static Sound solved;
    private static Sound gameover;
    public static boolean musicOn = true;
    public static boolean soundOn = true;

    public static void init(){

        backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("Audio/music.mp3"));
        backgroundMusic.setLooping(true);
        backgroundMusic.setVolume(0.3f);
        if(musicOn){backgroundMusic.play();}

        menuClick = Gdx.audio.newSound((Gdx.files.internal("Audio/button.mp3")));
        solved = Gdx.audio.newSound((Gdx.files.internal("Audio/solved.mp3")));
        gameover = Gdx.audio.newSound((Gdx.files.internal("Audio/gameover.mp3")));

    }

    public static void menuClick(){
        if(soundOn) {menuClick.play(1);}
    }

    public static void groupClick(int groupsize){
        if(soundOn) {
            // Larger groups sound lower: size 3 gives pitch 2.0, size 5 gives 1.6, and from size
            // 10 on the result reaches 0.6 or less and is held at 0.6.
            float pitch = 2f - (groupsize -3)*0.2f;
            pitch = (pitch < 0.6f) ? 0.6f : pitch;
            // Pitch is set on the instance id returned by play, so only this click is affected.
            long id = menuClick.play(1f);
            menuClick.setPitch(id, pitch);
        }
    }

    public static void solved(){
        if(soundOn) {
            long id = solved.play();
            solved.setVolume(id, 1f);
        }
    }

    public static void gameover(){
        if(soundOn) {
            long id = gameover.play();
            gameover.setVolume(id, 1f);
        }
    }

    public static void resumeMusic(){
        if(musicOn){if(backgroundMusic != null) {backgroundMusic.play();}}
    }

    public static void dispose(){
        backgroundMusic.stop();
        backgroundMusic.dispose();
        menuClick.dispose();
        solved.dispose();
        gameover.dispose();
    }

    public static void setMusic(boolean on){
        musicOn = on;
        if(musicOn) {
            backgroundMusic.play();
        } else {
            backgroundMusic.stop();
        }
    }
}
