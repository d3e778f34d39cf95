CREATE TABLE IF NOT EXISTS GameActivities (_id INTEGER PRIMARY KEY AUTOINCREMENT, gameActivityId TEXT UNIQUE, activityType TEXT, title TEXT, points INTEGER, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE IF NOT EXISTS GameInstructions (_id INTEGER PRIMARY KEY AUTOINCREMENT, gameInstructionId TEXT UNIQUE, instructionKey TEXT, title TEXT, instruction TEXT, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE IF NOT EXISTS GameLeaderboard (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT UNIQUE, rank INTEGER, totalGameScore INTEGER, firstName TEXT, lastName TEXT);
CREATE TABLE IF NOT EXISTS Surveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyId TEXT UNIQUE, title TEXT, isQuiz INTEGER, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE IF NOT EXISTS SurveyQuestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyQuestionId TEXT UNIQUE, surveyId TEXT, title TEXT, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE IF NOT EXISTS SurveyAnswers (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyAnswerId TEXT UNIQUE, surveyQuestionId TEXT, title TEXT, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE IF NOT EXISTS SurveyResponses (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyId TEXT, surveyQuestionId TEXT, surveyAnswerId TEXT, attendeeId TEXT, UNIQUE (surveyQuestionId, attendeeId));
CREATE TABLE IF NOT EXISTS Documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, documentId TEXT UNIQUE, title TEXT, url TEXT, shareable INTEGER, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE IF NOT EXISTS MyDocuments (_id INTEGER PRIMARY KEY AUTOINCREMENT, documentId TEXT, attendeeId TEXT, UNIQUE (documentId, attendeeId))
