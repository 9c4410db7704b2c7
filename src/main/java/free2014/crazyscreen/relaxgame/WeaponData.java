/*
 * Lists the four weapons offered in the menu, built once when the class loads. The array order
 * matters. main shows the weapons in this order in its grid and keeps the chosen index as
 * position, which picks the weapon a touch uses. It treats index 3 as a request to open another
 * screen rather than as a weapon choice.
 */
package free2014.crazyscreen.relaxgame;

import android.graphics.Color;

public class WeaponData
{
    /**
     * Only the first entry has more than one fight sound, so only it gets the random choice that
     * avoids a third repeat. No entry sets a selection sound, so each keeps NO_SOUND. Every reader
     * of this static array shares these same Weapon objects.
     */
    static public Weapon[] weapons =
        {
            new Weapon.Builder()
                    .setWeaponName("bomb")
                    .setImgRes(R.drawable.bomb_icon)
                    .setIconResId(R.drawable.bomb_icon)
                    .setFightSounds(new int[]{R.raw.bomb3,
                            R.raw.bomb2,
                            R.raw.bomb1})
                    .setAinId(R.drawable.ani_1)
                    .setBackgroundColor(Color.BLACK)
                    .create(),
            new Weapon.Builder()
                    .setWeaponName("fire")
                    .setImgRes(R.drawable.fire_icon)
                    .setIconResId(R.drawable.fire_icon)
                    .setFightSounds(new int[]{R.raw.fire1})
                    .setAinId(R.drawable.ani_2)
                    .setBackgroundColor(Color.BLACK)
                    .create(),
            new Weapon.Builder()
                    .setWeaponName("thunder")
                    .setImgRes(R.drawable.thunder_icon)
                    .setIconResId(R.drawable.thunder_icon)
                    .setFightSounds(new int[]{R.raw.thunder1})
                    .setAinId(R.drawable.ani_3)
                    .setBackgroundColor(Color.BLACK)
                    .create(),
            new Weapon.Builder()
                    .setWeaponName("electric")
                    .setImgRes(R.drawable.electric_icon)
                    .setIconResId(R.drawable.electric_icon)
                    .setFightSounds(new int[]{R.raw.broken5})
                    .setAinId(R.drawable.ani_1)
                    .setBackgroundColor(Color.BLACK)
                    .create(),
};
}
