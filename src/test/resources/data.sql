INSERT INTO sys_api (id, app_name, path, method, permission) VALUES (1, 'demo', '/gone', 'GET', 1), (2, 'other', '/other', 'GET', 1);
