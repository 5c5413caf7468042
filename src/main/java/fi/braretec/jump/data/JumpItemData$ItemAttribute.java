/*
 * Item attribute keys with two fixed rules: only Cooldown and BuildTime count lower values as
 * better, and canBeNegative is false for every constant.
 */
package fi.braretec.jump.data;

public enum JumpItemData$ItemAttribute
{
    HullDamage, ShieldDamage,
    Burst, Continuous, Critical, Accuracy, Cooldown,

    ShieldCapacity, EnergyCapacity, EnergyRegen, FTLRegen, EnergyCost,
    Speed, Range, Thrusters,

    Hull, FTLDistance, ShieldRegen, Armor,
    MaxShips, BuildTime, DrainShield, Healing, EnergyBoost,
    ShieldBoost, IonDamage;

    public final boolean lowerIsBetter()
    {
        return this == Cooldown || this == BuildTime;
    }

    public final boolean canBeNegative()
    {
        return false;
    }

}
