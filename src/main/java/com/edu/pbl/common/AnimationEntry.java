/*
 * Identifies one animation by a string id plus a type code. Identity rests on the id alone, so
 * entries with equal ids match in equals and hashCode whatever their types.
 */
package com.edu.pbl.common;

import java.util.UUID;

public class AnimationEntry {
    public String id;
    public int animationType;

    /**
     * Gives each new entry a random UUID string, so entries built this way are distinct.
     */
    public AnimationEntry(int animationType) {
        this.id = UUID.randomUUID().toString();
        this.animationType = animationType;
    }

    public AnimationEntry(String uuid, int animationType) {
        this.id = uuid;
        this.animationType = animationType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AnimationEntry)) {
            return false;
        }
        // An entry with a null id equals nothing, not even itself.
        if (this.id != null) {
            return this.id.equals(((AnimationEntry) obj).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        String animationString = "PUSH";
        // Type 0 prints PUSH; any other value prints JUMP.
        if (this.animationType != 0) {
            animationString = "JUMP";
        }
        return "[Id: " + this.id + ", animation: " + animationString + "]";
    }
}
