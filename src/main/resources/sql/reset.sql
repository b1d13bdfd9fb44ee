-- Runs before Hibernate builds the tables, so that a second start in the same JVM begins from an empty in-memory database.
DROP ALL OBJECTS
