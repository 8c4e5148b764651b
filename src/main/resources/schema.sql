CREATE TABLE sys_api (id BIGINT PRIMARY KEY, app_name VARCHAR, path VARCHAR, method VARCHAR, req VARCHAR, res VARCHAR,
    permission INT, qps_limit INT, repeated_limit INT, login BOOLEAN, enabled BOOLEAN, reusable BOOLEAN, record BOOLEAN);
