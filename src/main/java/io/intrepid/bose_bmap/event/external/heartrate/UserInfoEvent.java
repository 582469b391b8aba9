/*
 * Immutable ExtTag-marked event holding a user profile: age, gender, weight, height and resting
 * rate. The numbers are shorts and gender is an enum, all set once by the constructor and read
 * through getters.
 */
package io.intrepid.bose_bmap.event.external.heartrate;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.Gender;

public class UserInfoEvent extends BaseExternalEvent implements ExtTag {
    private final short age;
    private final Gender gender;
    private final short weight;
    private final short height;
    private final short restingRate;

    /**
     * Weight, height and age are all shorts in adjacent positions, so swapped arguments still
     * compile. Gender is stored unchecked, so a null prints as gender=null.
     */
    public UserInfoEvent(short age, Gender gender, short weight, short height, short restingRate) {
        this.age = age;
        this.gender = gender;
        this.weight = weight;
        this.height = height;
        this.restingRate = restingRate;
    }

    public short getAge() {
        return age;
    }

    public Gender getGender() {
        return gender;
    }

    public short getWeight() {
        return weight;
    }

    public short getHeight() {
        return height;
    }

    public short getRestingRate() {
        return restingRate;
    }

    @Override
    public String toString() {
        return "UserInfoEvent{" +
                "age=" + age +
                ", gender=" + gender +
                ", weight=" + weight +
                ", height=" + height +
                ", restingRate=" + restingRate +
                "} " + super.toString();
    }
}
