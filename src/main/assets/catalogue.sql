-- Seed catalogue: DataBaseHelper runs these statements once, when it creates the database.
-- The lecture PDF addresses are placeholders on example.org.
CREATE TABLE discipline (discipline_id TEXT PRIMARY KEY, discipline_name TEXT NOT NULL);
CREATE TABLE course (course_id TEXT PRIMARY KEY, course_name TEXT NOT NULL, discipline_id TEXT NOT NULL REFERENCES discipline, institute_name TEXT NOT NULL, coordinator_name TEXT NOT NULL, lecture_count INTEGER NOT NULL);
CREATE TABLE lecture (lecture_id INTEGER PRIMARY KEY, lecture_name TEXT NOT NULL, course_id TEXT NOT NULL REFERENCES course, pdf_url TEXT NOT NULL);
INSERT INTO discipline VALUES ('106', 'Computer Science and Engineering');
INSERT INTO discipline VALUES ('108', 'Electrical Engineering');
INSERT INTO course VALUES ('106101', 'Programming in C', '106', 'Institute of Technology North', 'Prof. A. Rao', 3);
INSERT INTO course VALUES ('106102', 'Data Structures and Algorithms', '106', 'Institute of Technology South', 'Prof. B. Sen', 2);
INSERT INTO course VALUES ('108101', 'Basic Electrical Circuits', '108', 'Institute of Technology East', 'Prof. C. Iyer', 2);
INSERT INTO lecture VALUES (1, 'Lecture 1 - Introduction to C', '106101', 'https://lectures.example.org/106101/lec01.pdf');
INSERT INTO lecture VALUES (2, 'Lecture 2 - Variables and Types', '106101', 'https://lectures.example.org/106101/lec02.pdf');
INSERT INTO lecture VALUES (3, 'Lecture 3 - Loops', '106101', 'https://lectures.example.org/106101/lec03.pdf');
INSERT INTO lecture VALUES (4, 'Lecture 1 - Arrays and Lists', '106102', 'https://lectures.example.org/106102/lec01.pdf');
INSERT INTO lecture VALUES (5, 'Lecture 2 - Trees', '106102', 'https://lectures.example.org/106102/lec02.pdf');
INSERT INTO lecture VALUES (6, 'Lecture 1 - Ohm''s Law', '108101', 'https://lectures.example.org/108101/lec01.pdf');
INSERT INTO lecture VALUES (7, 'Lecture 2 - Kirchhoff''s Laws', '108101', 'https://lectures.example.org/108101/lec02.pdf');
