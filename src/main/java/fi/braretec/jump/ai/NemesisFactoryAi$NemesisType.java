/*
 * The three nemesis identities, each with the display name spawnNemesis gives the ship; saves
 * store the constant name instead.
 */
package fi.braretec.jump.ai;

public enum NemesisFactoryAi$NemesisType {
   N1("HJ-87"),
   N2("ML-Erodjan"),
   N3("KV-Zonraja");

   String name;

   private NemesisFactoryAi$NemesisType(String name) {
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }
}
