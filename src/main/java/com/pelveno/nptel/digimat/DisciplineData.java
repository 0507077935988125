/*
 * Immutable pair of a discipline's display name and the id that DataBaseHelper uses to filter that
 * discipline's courses and lectures.
 */
package com.pelveno.nptel.digimat;

/**
 * Plain holder for one discipline row.
 */
public class DisciplineData {

    private final String disciplineName;
    private final String disciplineId;

    public DisciplineData(String disciplineName, String disciplineId) {
        this.disciplineName = disciplineName;
        this.disciplineId = disciplineId;
    }

    public String getDisciplineName() {
        return disciplineName;
    }

    public String getDisciplineId() {
        return disciplineId;
    }
}
