/*
 * Holds one song's name, author, composer, rating, score and three matrices, and converts each
 * matrix to and from a brace text such as "{{1,2}{3}}". The matrix getters return that text, and
 * the matching setters parse it back; SongDatabase keeps the matrices in its columns in this form.
 * setScore keeps level in step with score through updateLevel. Equality and hashing go by id
 * alone.
 */
package com.projeto.criacao;

import java.util.ArrayList;

public class Song {

    /**
     * Set to -1 by the no-argument constructor; the copy and five-argument constructors leave it
     * 0.
     */
    private int id;

    int[][] nota;

    int[][] intervalo;

    String[][] text;

    private String author;

    private double rating;
    String composer;

    /**
     * Ranges from 0 to 5 and is derived from score; it stays 0 until setScore or updateLevel runs.
     */
    private int level = 0;

    private int score = 0;

    String name;

    public Song(int id, String name, double rating, int[][] nota, int[][] intervalo, String[][] text, String author, String composer) {
        this.id = id;
        this.name = name;
        this.nota = nota;
        this.intervalo = intervalo;
        this.text = text;
        this.author = author;
        this.rating = rating;
        this.composer = composer;
    }

    /**
     * Rows are written back to back inside one outer pair, with no comma between them. So
     * {{1,2},{3}} gives "{{1,2}{3}}", one empty row gives "{{}}" and no rows gives "{}". A null
     * array or row throws NullPointerException.
     */
    public static String formatIntMatrix(int[][] array) {
        String value = "{";
        String rowText = "";
        for (int i = 0; i < array.length; i++) {
            rowText = value.concat("{");
            int j = 0;
            while (j < array[i].length) {
                int k = j + 1;
                if (k < array[i].length) {
                    rowText = rowText.concat(String.valueOf(array[i][j]) + ",");
                } else {
                    rowText = rowText.concat(String.valueOf(array[i][j]));
                }
                j = k;
            }
            value = rowText.concat("}");
        }
        return value.concat("}");
    }

    /**
     * Uses the same layout as formatIntMatrix. A null cell is written as "null", and a cell
     * holding a brace or comma will not read back as one cell.
     */
    public static String formatStringMatrix(String[][] array) {
        String value = "{";
        String rowText = "";
        for (int i = 0; i < array.length; i++) {
            rowText = value.concat("{");
            int j = 0;
            while (j < array[i].length) {
                int k = j + 1;
                if (k < array[i].length) {
                    rowText = rowText.concat(String.valueOf(array[i][j]) + ",");
                } else {
                    rowText = rowText.concat(String.valueOf(array[i][j]));
                }
                j = k;
            }
            value = rowText.concat("}");
        }
        return value.concat("}");
    }

    /**
     * Reads the form that formatIntMatrix writes and stops at the brace that closes the outer
     * pair. Rows need no separator: a comma between rows passes empty text to Integer.parseInt,
     * which throws NumberFormatException, as it does for any cell that is not a plain integer.
     * Tracing "{{1,2}{3}}": lines reaches 2, and values holds [1,2] then [3].
     */
    public static int[][] parseIntMatrix(String text) {
        String value = "";
        ArrayList<ArrayList<Integer>> values = new ArrayList<>();
        ArrayList<Integer> intern = new ArrayList<>();
        int brackets = 0;
        int lines = 0;
        int columns = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '{') {
                brackets++;
                // Depth 2 opens a row. columns is nonzero once a row has begun, so the row before
                // it is stored first.
                if (brackets == 2) {
                    lines++;
                    if (columns != 0) {
                        values.add(intern);
                        intern = new ArrayList<>();
                        columns = 0;
                    }
                    columns++;
                }
            } else if (text.charAt(i) == '}') {
                brackets--;
                // The last row is still in intern and is stored only here.
                if (brackets == 0) {
                    values.add(intern);
                    break;
                }
                // A closing brace at depth 1 ends a cell. An empty row such as "{}" has no cell,
                // so it stays an empty row.
                if (value.length() > 0)
                    intern.add(Integer.parseInt(value));
                value = "";
            } else if (text.charAt(i) == ',') {
                columns++;
                intern.add(Integer.parseInt(value));
                value = "";
            } else {
                value = value.concat(String.valueOf(text.charAt(i)));
            }
            i++;
        }
        // For "{}" lines stays 0, so the one empty list stored at the outer close is never read.
        int[][] matrix = new int[lines][];
        for (int row = 0; row < lines; row++) {
            matrix[row] = new int[values.get(row).size()];
            for (int j = 0; j < values.get(row).size(); j++) {
                matrix[row][j] = values.get(row).get(j);
            }
        }
        return matrix;
    }

    /**
     * Makes the same walk as parseIntMatrix but keeps cells as text. Each closing brace at depth 1
     * stores the pending text even when it is empty, so "{{}}" gives one row holding one empty
     * string. Spaces stay in the cell.
     */
    public static String[][] parseStringMatrix(String text) {
        String value = "";
        ArrayList<ArrayList<String>> values = new ArrayList<>();
        ArrayList<String> intern = new ArrayList<>();
        int brackets = 0;
        int lines = 0;
        int columns = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '{') {
                brackets++;
                if (brackets == 2) {
                    lines++;
                    if (columns != 0) {
                        values.add(intern);
                        intern = new ArrayList<>();
                        columns = 0;
                    }
                    columns++;
                }
            } else if (text.charAt(i) == '}') {
                brackets--;
                if (brackets == 0) {
                    values.add(intern);
                    break;
                }
                intern.add(value);
                value = "";
            } else if (text.charAt(i) == ',') {
                columns++;
                intern.add(value);
                value = "";
            } else {
                value = value.concat(String.valueOf(text.charAt(i)));
            }
            i++;
        }
        String[][] matrix = new String[lines][];
        for (int row = 0; row < lines; row++) {
            matrix[row] = new String[values.get(row).size()];
            for (int j = 0; j < values.get(row).size(); j++) {
                matrix[row][j] = values.get(row).get(j);
            }
        }
        return matrix;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getComposer() {
        return this.composer;
    }

    public int getLevel() {
        return this.level;
    }

    public int getId() {
        return this.id;
    }

    public String getIntervalo() {
        return formatIntMatrix(this.intervalo);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Two songs are equal when they have the same id; hashCode follows the id too.
        if (o.getClass() == getClass() && ((Song) o).getId() == getId()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNota() {
        return formatIntMatrix(this.nota);
    }

    public int getScore() {
        return this.score;
    }

    public double getRating() {
        return this.rating;
    }

    public String getText() {
        return formatStringMatrix(this.text);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The bands are: below 30 is 0, 30 to 49 is 1, 50 to 59 is 2, 60 to 69 is 3, 70 to 89 is 4,
     * and 90 and up is 5. So 65 gives 3, and any negative score gives 0. Only level changes, not
     * score.
     */
    public void updateLevel(int score) {
        if (score < 30) {
            this.level = 0;
        } else if (score < 50) {
            this.level = 1;
        } else if (score < 60) {
            this.level = 2;
        } else if (score < 70) {
            this.level = 3;
        } else if (score < 90) {
            this.level = 4;
        } else if (score >= 90) {
            this.level = 5;
        }
    }

    public void setId(int newId) {
        this.id = newId;
    }

    public void setIntervalo(String intervalo) {
        this.intervalo = parseIntMatrix(intervalo);
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public void setNota(String nota) {
        this.nota = parseIntMatrix(nota);
    }

    public void setScore(int score) {
        this.score = score;
        updateLevel(score);
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setText(String text) {
        this.text = parseStringMatrix(text);
    }

    /**
     * Leaves id at 0 and composer null.
     */
    public Song(String name, int[][] nota, int[][] intervalo, String[][] text, String author) {
        this.name = name;
        this.nota = nota;
        this.intervalo = intervalo;
        this.text = text;
        this.author = author;
        this.rating = 0.0d;
    }

    /**
     * Shares the matrix arrays with the source instead of copying them, so a cell changed in one
     * shows in the other. Id, score and level are not taken over, and rating starts again at 0.
     */
    public Song(Song song) {
        this.name = song.name;
        this.nota = song.nota;
        this.intervalo = song.intervalo;
        this.text = song.text;
        this.author = song.author;
        this.rating = 0.0d;
        this.composer = song.composer;
    }

    /**
     * The matrices stay null, so getNota, getIntervalo and getText throw NullPointerException
     * until the matching setters run.
     */
    public Song() {
        this.author = "";
        this.rating = 1.0d;
        this.id = -1;
    }
}
