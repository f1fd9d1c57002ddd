/*
 * Adds seven optional text-processing switches between QueryBase and the concrete query types.
 * Each switch is kept as a nullable Boolean copied from its builder setter, and its getter turns
 * it into a primitive with a default. The builder extends QueryBase's builder, and every setter
 * returns the concrete builder type through self, so the switches can be chained with the
 * subclass's own setters.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;

public abstract class QueryBaseEx extends QueryBase implements QueryVariant {

    private final Boolean isCorrect;

    private final Boolean isHomonym;

    private final Boolean isPhonetic;

    private final Boolean isPhoneticFirstLetter;

    private final Boolean isSourceField;

    private final Boolean isSynonym;

    private final Boolean isStandard;

    protected QueryBaseEx(QueryBaseEx.AbstractBuilder<?> builder) {
        super(builder);
        this.isSourceField = builder.isSourceField;
        this.isHomonym = builder.isHomonym;
        this.isPhonetic = builder.isPhonetic;
        this.isPhoneticFirstLetter = builder.isPhoneticFirstLetter;
        this.isSynonym = builder.isSynonym;
        this.isCorrect = builder.isCorrect;
        this.isStandard = builder.isStandard;
    }

    /**
     * Every getter except getSourceField treats an unset switch as off, because null makes the &&
     * short-circuit to false.
     */
    public boolean getCorrect() {
        return isCorrect != null && isCorrect;
    }

    public boolean getHomonym() {
        return isHomonym != null && isHomonym;
    }

    public boolean getPhonetic() {
        return isPhonetic != null && isPhonetic;
    }

    public boolean getPhoneticFirstLetter() {
        return isPhoneticFirstLetter != null && isPhoneticFirstLetter;
    }

    /**
     * The one switch that defaults to on: null gives true, so a query built without sourceField
     * reports true, and only sourceField(false) turns it off.
     */
    public boolean getSourceField() {
        return isSourceField == null || isSourceField;
    }

    public boolean getStandard() {
        return isStandard != null && isStandard;
    }

    public boolean getSynonym() {
        return isSynonym != null && isSynonym;
    }

    @Override
    public int hashCode() {
        // Hashes the raw Boolean fields rather than the getter results. An unset switch (null,
        // hashing as 0) and an explicit FALSE (hash 1237) therefore give different hashes although
        // both getters return false; the same holds for sourceField's null versus TRUE (1231).
        return Objects.hash(
                isCorrect,
                isHomonym,
                isPhonetic,
                isPhoneticFirstLetter,
                isSourceField,
                isSynonym,
                isStandard,
                super.hashCode()
        );
    }

    /**
     * Each setter also accepts null, which puts that switch back on its getter's default.
     */
    public abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>> extends QueryBase.AbstractBuilder<BuilderT> {
        private Boolean isCorrect;

        private Boolean isHomonym;

        private Boolean isPhonetic;

        private Boolean isPhoneticFirstLetter;

        private Boolean isSourceField;

        private Boolean isSynonym;

        private Boolean isStandard;

        protected AbstractBuilder() {}

        @Override
        protected abstract BuilderT self();

        public final BuilderT correct(Boolean value) {
            this.isCorrect = value;
            return this.self();
        }

        public final BuilderT homonym(Boolean value) {
            this.isHomonym = value;
            return this.self();
        }

        public final BuilderT phonetic(Boolean value) {
            this.isPhonetic = value;
            return this.self();
        }

        public final BuilderT phoneticFirstLetter(Boolean value) {
            this.isPhoneticFirstLetter = value;
            return this.self();
        }

        public final BuilderT sourceField(Boolean value) {
            this.isSourceField = value;
            return this.self();
        }

        public final BuilderT standard(Boolean value) {
            this.isStandard = value;
            return this.self();
        }

        public final BuilderT synonym(Boolean value) {
            this.isSynonym = value;
            return this.self();
        }
    }
}
