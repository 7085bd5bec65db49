// Stand-in for the Bukkit API (org.bukkit.FireworkEffect), written for this project's tests; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Type has only BALL in this stub, and the effect has no getters such as getColors or hasFlicker;
 * Bukkit's Type also has BALL_LARGE, STAR, BURST and CREEPER.
 */
public final class FireworkEffect {

    public enum Type {
        BALL
    }

    /**
     * Unlike Bukkit's Builder, this one lacks the flicker(boolean) and trail(boolean) setters and
     * the varargs and Iterable forms of withColor and withFade.
     */
    public static final class Builder {
        private boolean flicker;
        private boolean trail;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();
        private Type type = Type.BALL;

        Builder() {
        }

        public Builder with(Type type) {
            if (type == null) {
                throw new IllegalArgumentException("Cannot have null type");
            }
            this.type = type;
            return this;
        }

        public Builder withFlicker() {
            flicker = true;
            return this;
        }

        public Builder withTrail() {
            trail = true;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(Objects.requireNonNull(color, "Cannot have null color"));
            return this;
        }

        public Builder withFade(Color color) {
            fadeColors.add(Objects.requireNonNull(color, "Cannot have null color"));
            return this;
        }

        public FireworkEffect build() {
            return new FireworkEffect(flicker, trail, colors, fadeColors, type);
        }
    }

    private final boolean flicker;
    private final boolean trail;
    private final List<Color> colors;
    private final List<Color> fadeColors;
    private final Type type;

    FireworkEffect(boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors, Type type) {
        if (colors.isEmpty()) {
            throw new IllegalStateException("Cannot make FireworkEffect without any color");
        }
        this.flicker = flicker;
        this.trail = trail;
        this.colors = Collections.unmodifiableList(new ArrayList<>(colors));
        this.fadeColors = Collections.unmodifiableList(new ArrayList<>(fadeColors));
        this.type = type;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FireworkEffect)) {
            return false;
        }
        FireworkEffect that = (FireworkEffect) o;
        return flicker == that.flicker && trail == that.trail && type == that.type
                && colors.equals(that.colors) && fadeColors.equals(that.fadeColors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(flicker, trail, colors, fadeColors, type);
    }
}
