package android.support.rastermill;

import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.InputStream;

/**
 * Stand-in for rastermill's FrameSequence, over Android's Movie decoder: the frames of a GIF, drawn
 * by time.
 */
public class FrameSequence {
    private final Movie movie;

    private FrameSequence(Movie movie) {
        this.movie = movie;
    }

    /** The decoded sequence, or null when the stream holds no animation Movie can read. */
    public static FrameSequence decodeStream(InputStream stream) {
        Movie movie = Movie.decodeStream(stream);
        return movie == null || movie.width() <= 0 || movie.height() <= 0 ? null : new FrameSequence(movie);
    }

    public int getWidth() {
        return movie.width();
    }

    public int getHeight() {
        return movie.height();
    }

    /** Total duration in ms; 0 for a still image. */
    public int getDuration() {
        return movie.duration();
    }

    void draw(Canvas canvas, int time) {
        movie.setTime(time);
        movie.draw(canvas, 0, 0);
    }
}
