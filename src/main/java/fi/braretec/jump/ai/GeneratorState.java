/*
 * Mutable label and count kept with an EnemyGenerator; outside this class only the byte-taking
 * constructor can create one.
 */
package fi.braretec.jump.ai;

final class GeneratorState {
    final EnemyGenerator generator;
    String label;
    int count;
    private GeneratorState(EnemyGenerator generator) {
        this.generator = generator;
    }

    GeneratorState(EnemyGenerator generator, byte ignored) {
        this(generator);
    }
}
